/*
 * Checks GetWeatherInfoTask.parse on a reply shaped like the weather server's. The temperature is
 * rounded, so 27.6 gives 28, and a reply without the main object throws JSONException.
 */
package com.drabebex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.drabebex.model.WeatherInfo;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
			// Reached only if parse returns although the temperature is missing.
			fail();
		} catch (JSONException expected) {
		}
	}
}
