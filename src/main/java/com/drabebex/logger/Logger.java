package com.drabebex.logger;

import android.util.Log;

/**
 * Writes the app's messages to the Android log.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
