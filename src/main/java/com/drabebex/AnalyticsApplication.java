package com.drabebex;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one analytics Tracker that the screens share.
 */
public class AnalyticsApplication extends Application {
	private Tracker mTracker;

	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}
}
