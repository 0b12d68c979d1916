package com.v1.haowai.weather;

/**
 * The area block ("c") of a ForecastEntry. Nothing reads its fields yet, so it declares none.
 */
public class WeatherAreaEntry {
}
