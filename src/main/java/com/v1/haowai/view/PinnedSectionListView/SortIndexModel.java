package com.v1.haowai.view.PinnedSectionListView;

import com.v1.haowai.domain.CityEntry;

/**
 * One row of the city list: a section header (type 1) or a city (type 0). The positions are filled
 * in by the list's owner.
 */
public class SortIndexModel {
	public final int type;
	public final String text;
	public int sectionPosition;
	public int listPosition;
	private String sortLetters;
	private CityEntry.CityData cityData;

	public SortIndexModel(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public CityEntry.CityData getCityData() {
		return cityData;
	}

	public void setCityData(CityEntry.CityData cityData) {
		this.cityData = cityData;
	}

	@Override
	public String toString() {
		return text;
	}
}
