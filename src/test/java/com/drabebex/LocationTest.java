/*
 * Tests the camera page's location stamp under Robolectric. Before each test, a local HTTP server
 * is opened on the port of the app's weather_service_url. It answers every request with 28, Pune
 * and IN. The shadowed LocationManager and Geocoder are set to fixed data. Each test then
 * launches, captures and checks the stamp label. Places' static address list can be swapped
 * partway through a test, and toggleStamp makes the stamp be built again from the new list.
 */
package com.drabebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import weather.WeatherServer;

@Config(shadows = { AppTest.JpegCamera.class, LocationTest.Places.class })
public class LocationTest extends AppTest {
	private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION, FINE = Manifest.permission.ACCESS_FINE_LOCATION;
	private HttpServer weather;
	private ShadowLocationManager locations;

	/** The geocoder service's answer for every place. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static, so tests can replace it without reaching a shadow instance. It outlives a test,
		 * which is why startWeatherService resets it each time.
		 */
		static List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Coordinates and maxResults are ignored, so every location gives this same list. An
			// empty list means no address.
			return addresses;
		}
	}

	@Before
	public void startWeatherService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Binding the configured URL's port sends the app's weather requests here. The temperature
		// "28" shows up in the label as " 28℃".
		weather = WeatherServer.start(Uri.parse(app.getString(R.string.weather_service_url)).getPort(), "28", "Pune", "IN");
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		Places.addresses = Arrays.asList(address("Pune", "Maharashtra", "India"));
	}

	@After
	public void stopWeatherService() {
		// Stops with no delay, so the next test's startWeatherService can bind the same port
		// again.
		weather.stop(0);
	}

	private static Address address(String locality, String adminArea, String country) {
		Address address = new Address(Locale.US);
		address.setLocality(locality);
		address.setAdminArea(adminArea);
		address.setCountryName(country);
		return address;
	}

	private static Location fix() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(18.52);
		location.setLongitude(73.85);
		// Gives the fix a real time, which getLastLocation compares when choosing the newest fix
		// among providers.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private void grant() {
		// Granting both at once lets a test skip the coarse-then-fine request sequence.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE, FINE);
	}

	private String label() {
		return ((TextView) page.findViewById(R.id.locationTextView)).getText().toString();
	}

	// The first click hides the stamp and the second shows it again, as
	// locationButtonHidesAndShowsTheStamp checks. Tests use this to have the stamp fetched again
	// after changing Places.addresses.
	private void toggleStamp() {
		click(R.id.btnLocation);
		click(R.id.btnLocation);
	}

	private void answer(int code, String permission, int result) {
		// Grants only for a granted result, and before the callback, so any permission check
		// inside the callback matches the result. idle then runs the work the callback posted.
		if (result == PackageManager.PERMISSION_GRANTED) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		}
		activity.onRequestPermissionsResult(code, new String[] { permission }, new int[] { result });
		idle();
	}

	@Test
	public void asksCoarseThenFineAndStopsOnADenial() {
		launch();
		capture();
		ShadowActivity.PermissionsRequest coarse = shadowOf(activity).getLastRequestedPermission();
		assertEquals(CustomCameraFragment.PERMISSION_REQUEST_CORSE_LOCATION, coarse.requestCode);
		assertEquals(COARSE, coarse.requestedPermissions[0]);
		answer(coarse.requestCode, COARSE, PackageManager.PERMISSION_DENIED);
		// A denied coarse request brings no new request, so the last request is still the same
		// object.
		assertSame(coarse, shadowOf(activity).getLastRequestedPermission());

		answer(coarse.requestCode, COARSE, PackageManager.PERMISSION_GRANTED);
		ShadowActivity.PermissionsRequest fine = shadowOf(activity).getLastRequestedPermission();
		assertEquals(CustomCameraFragment.PERMISSION_REQUEST_FINE_LOCATION, fine.requestCode);
		assertEquals(FINE, fine.requestedPermissions[0]);
		// No listener yet; updates are asked for only after the fine permission is granted.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		answer(fine.requestCode, FINE, PackageManager.PERMISSION_GRANTED);
		assertEquals(1, locations.getLocationUpdateListeners().size());
	}

	@Test
	public void stampsTheWeatherAndAddressOfTheLastLocation() {
		grant();
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
		launch();
		capture();
		// The server's temperature with a Celsius sign, then the locality, admin area and country
		// joined by ", ".
		assertEquals(" 28\u2103/Pune, Maharashtra, India", label());
		// Index 0 is the left compound drawable, the icon beside the text.
		assertNotNull(((TextView) page.findViewById(R.id.locationTextView)).getCompoundDrawables()[0]);
	}

	@Test
	public void withoutALastLocationAsksForUpdates() {
		grant();
		launch();
		capture();
		// With no last-known fix the label stays empty until an update arrives.
		assertEquals("", label());
		locations.simulateLocation(fix());
		idle();
		assertEquals(" 28\u2103/Pune, Maharashtra, India", label());
		// Asking again keeps one listener, which goes with the page.
		toggleStamp();
		assertEquals(1, locations.getLocationUpdateListeners().size());
		controller.pause().stop().destroy();
		// Tearing the activity down removes its listener.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void locationServicesOffAsksToEnableThem() {
		grant();
		locations.setLocationEnabled(false);
		launch();
		capture();
		assertEquals("Enable Location", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// With location off, a prompt is shown and no listener is registered.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void joinsTheAddressPartsThatItHas() {
		grant();
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
		Places.addresses = Arrays.asList(address("Pune", "Maharashtra", null));
		launch();
		capture();
		assertEquals(" 28\u2103/Pune, Maharashtra", label());
		// Both the null locality and the blank admin area are left out.
		Places.addresses = Arrays.asList(address(null, " ", "India"));
		toggleStamp();
		assertEquals(" 28\u2103/India", label());
		// With no part, the weather's city and country stand in.
		Places.addresses = Arrays.asList(address(null, null, null));
		toggleStamp();
		// "IN" is the weather reply's country code, not the geocoder's country name.
		assertEquals(" 28\u2103/Pune, IN", label());
	}

	@Test
	public void noAddressOrNoWeatherLeavesTheLabel() {
		grant();
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
		// An empty geocoder answer gives no address, so the label stays empty.
		Places.addresses = new ArrayList<Address>();
		launch();
		capture();
		assertEquals("", label());
		Places.addresses = Arrays.asList(address("Pune", "Maharashtra", "India"));
		// With the server stopped the weather request fails, and the label is still empty after
		// the stamp is shown again.
		weather.stop(0);
		toggleStamp();
		assertEquals("", label());
	}

	@Test
	public void locationButtonHidesAndShowsTheStamp() {
		launch();
		capture();
		View button = page.findViewById(R.id.btnLocation);
		click(R.id.btnLocation);
		assertEquals(View.GONE, page.findViewById(R.id.locationFrameLayout).getVisibility());
		// Opaque grey while the stamp is hidden, opaque blue while it is shown.
		assertEquals(0xFF9E9E9E, iconColor(button));
		click(R.id.btnLocation);
		assertEquals(View.VISIBLE, page.findViewById(R.id.locationFrameLayout).getVisibility());
		assertEquals(0xFF2196F3, iconColor(button));
	}
}
