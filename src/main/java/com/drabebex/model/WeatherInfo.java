package com.drabebex.model;

/**
 * The weather service's answer for a place: temperature in degrees Celsius, city and country.
 */
public class WeatherInfo {
	public int temp;
	public String cityName;
	public String countryName;
}
