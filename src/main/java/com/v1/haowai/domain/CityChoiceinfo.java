/*
 * Holds three strings for one city choice: proname, cityname and charindex, with no checks on any
 * of them.
 */
package com.v1.haowai.domain;

public class CityChoiceinfo {

	private String proname;
	private String cityname;
	private String charindex;

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCharindex() {
		return charindex;
	}

	public void setCharindex(String charindex) {
		this.charindex = charindex;
	}
}
