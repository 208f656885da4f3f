/*
 * Stand-in for Google Analytics' HitBuilders, which no registry here serves: an event hit is a map of its
 * category and action.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> mHit = new HashMap<String, String>();

		public EventBuilder setCategory(String category) {
			mHit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mHit.put("action", action);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mHit);
		}
	}
}
