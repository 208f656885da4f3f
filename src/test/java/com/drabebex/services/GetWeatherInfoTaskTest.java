package com.drabebex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabebex.interfaces.AsyncCallListener;
import com.drabebex.model.WeatherInfo;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GetWeatherInfoTaskTest {

	@Test
	public void readsTheRoundedTemperatureCityAndCountry() throws Exception {
		WeatherInfo info = GetWeatherInfoTask.parse("{\"name\":\"Pune\",\"main\":{\"temp\":27.6},\"sys\":{\"country\":\"IN\"}}");
		assertEquals(28, info.temp);
		assertEquals("Pune", info.cityName);
		assertEquals("IN", info.countryName);
		try {
			GetWeatherInfoTask.parse("{\"name\":\"Pune\",\"sys\":{\"country\":\"IN\"}}");
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void anUnreachableServiceIsAnError() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		final String[] error = new String[1];
		GetWeatherInfoTask task = new GetWeatherInfoTask(RuntimeEnvironment.getApplication());
		task.setAsyncListener(new AsyncCallListener() {
			@Override
			public void onResponseReceived(Object response) {
				fail();
			}

			@Override
			public void onErrorReceived(String message) {
				error[0] = message;
			}
		});
		task.execute("18.52", "73.85");
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(error[0]);
	}
}
