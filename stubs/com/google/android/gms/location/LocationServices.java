/*
 * Small working replacement for Google Play services' LocationServices, which no registry here serves: the fused
 * last location is the newest last-known fix of Android's LocationManager providers.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
	public static final Object API = "LocationServices.API";
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {

		/**
		 * @return the newest last-known location of the providers, or null when none knows one.
		 * @throws SecurityException without a location permission, as the service does.
		 */
		public Location getLastLocation(GoogleApiClient client) {
			Context context = client.getContext();
			if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
			}
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location newest = null;
			for (String provider : manager.getProviders(false)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
			return newest;
		}
	}
}
