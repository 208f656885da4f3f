/*
 * Stand-in for Google Analytics' Tracker, which no registry here serves: it sends nothing and logs each hit.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> hit) {
		Log.i("Tracker", "send " + hit);
	}
}
