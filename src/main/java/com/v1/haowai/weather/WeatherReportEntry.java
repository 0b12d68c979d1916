package com.v1.haowai.weather;

/**
 * The forecast block ("f") of a ForecastEntry. Nothing reads its fields yet, so it declares none.
 */
public class WeatherReportEntry {
}
