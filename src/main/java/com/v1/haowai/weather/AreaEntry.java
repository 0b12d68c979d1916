/*
 * Holds one area's two codes with its Chinese and English names; the constructor sets all four
 * fields at once, and each setter can replace one of them afterwards.
 */
package com.v1.haowai.weather;

public class AreaEntry{
	private String hwCode;
	private String weatherCode;
	
	private String cnName;
	private String enName;
	
	
	public String getHwCode() {
		return hwCode;
	}
	public void setHwCode(String hwCode) {
		this.hwCode = hwCode;
	}
	public String getWeatherCode() {
		return weatherCode;
	}
	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}
	public String getCnName() {
		return cnName;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public String getEnName() {
		return enName;
	}
	public void setEnName(String enName) {
		this.enName = enName;
	}
	
	
	/**
	 * Arguments go to the fields in the same order as declared, so swapping the two codes or the
	 * two names compiles but stores them wrongly.
	 */
	public AreaEntry(String hwCode,String weatherCode,String cnName,String enName){
		this.hwCode = hwCode;
		this.weatherCode = weatherCode;
		this.cnName = cnName;
		this.enName = enName;
	}
	
	
	
	
}
