/*
 * Small working replacement for Google Play services' LocationServices, which no registry here serves: the fused
 * last location is the newest last-known fix of Android's LocationManager providers.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
	public static final Object API = "LocationServices.API";
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {

		/**
		 * @return the newest last-known location of the providers, or null when none knows one or it may not be read.
		 */
		public Location getLastLocation(GoogleApiClient client) {
			LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
			Location newest = null;
			for (String provider : manager.getProviders(false)) {
				try {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null && (newest == null || location.getTime() > newest.getTime())) {
						newest = location;
					}
				} catch (SecurityException e) {
					// No location permission: this provider knows nothing for the app.
				}
			}
			return newest;
		}
	}
}
