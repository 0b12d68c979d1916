/*
 * Pairs one WeatherAreaEntry with one WeatherReportEntry; both fields stay null until their
 * setters run.
 */
package com.v1.haowai.weather;

public class ForecastEntry {
	private WeatherAreaEntry c;
	private WeatherReportEntry f;
	
	public WeatherAreaEntry getC() {
		return c;
	}
	public void setC(WeatherAreaEntry c) {
		this.c = c;
	}
	public WeatherReportEntry getF() {
		return f;
	}
	public void setF(WeatherReportEntry f) {
		this.f = f;
	}
	
	
	
	
	
	
}
