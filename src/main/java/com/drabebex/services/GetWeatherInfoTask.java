/*
 * Fetches the current weather for a latitude and longitude off the main thread and hands the
 * outcome back on the main thread. doInBackground builds the request, checks the status and reads
 * the whole body; parse turns the JSON into a WeatherInfo. Any failure leaves null plus a message
 * in mError, and onPostExecute picks the listener method by that null.
 */
package com.drabebex.services;

import android.content.Context;
import android.os.AsyncTask;

import com.drabebex.R;
import com.drabebex.interfaces.AsyncCallListener;
import com.drabebex.model.WeatherInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the weather service (its address is the weather_service_url setting) for the weather at a latitude and
 * longitude, given as strings, and answers a WeatherInfo, or the error through onErrorReceived.
 */
public class GetWeatherInfoTask extends AsyncTask<String, Void, WeatherInfo> {
	private final String mServiceUrl;
	private AsyncCallListener mAsyncCallListener;
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask runs the two in that
	 * order.
	 */
	private String mError;

	public GetWeatherInfoTask(Context context) {
		mServiceUrl = context.getString(R.string.weather_service_url);
	}

	public void setAsyncListener(AsyncCallListener asyncCallListener) {
		mAsyncCallListener = asyncCallListener;
	}

	@Override
	protected WeatherInfo doInBackground(String... params) {
		try {
			URL url = new URL(mServiceUrl + "?lat=" + URLEncoder.encode(params[0], "UTF-8") + "&lon="
					+ URLEncoder.encode(params[1], "UTF-8") + "&units=metric");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try {
				// A non-200 status is turned into an exception, so the listener gets "HTTP" and
				// the code through the same error path.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("HTTP " + connection.getResponseCode());
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at end of stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				return parse(body.toString("UTF-8"));
			} finally {
				// In finally, so the connection is closed on success and on failure.
				connection.disconnect();
			}
		} catch (Exception e) {
			// A bad URL, an I/O error or a missing JSON key all end here as null.
			mError = e.toString();
			return null;
		}
	}

	/**
	 * Reads the reply {"name": city, "main": {"temp": degrees}, "sys": {"country": code}}.
	 */
	static WeatherInfo parse(String reply) throws Exception {
		JSONObject json = new JSONObject(reply);
		WeatherInfo weatherInfo = new WeatherInfo();
		// Rounded to the nearest degree: 21.6 becomes 22 and -0.5 becomes 0.
		weatherInfo.temp = (int) Math.round(json.getJSONObject("main").getDouble("temp"));
		weatherInfo.cityName = json.getString("name");
		weatherInfo.countryName = json.getJSONObject("sys").getString("country");
		return weatherInfo;
	}

	@Override
	protected void onPostExecute(WeatherInfo weatherInfo) {
		if (weatherInfo != null) {
			mAsyncCallListener.onResponseReceived(weatherInfo);
		} else {
			mAsyncCallListener.onErrorReceived(mError);
		}
	}
}
