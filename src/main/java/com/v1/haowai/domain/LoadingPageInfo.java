/*
 * Holds one loading-page advertisement record: an id, a link opened when the ad is tapped, three
 * background strings and a creation time, plus a ResultInfo with the response result. It is a
 * plain mutable bean; every field starts null and each getter returns whatever its setter last
 * stored.
 */
package com.v1.haowai.domain;

public class LoadingPageInfo{

	/**
	 * Result block of the response this record came with; it is stored as given and may be null.
	 */
	private ResultInfo result;

	public ResultInfo getResult() {
		return result;
	}

	public void setResult(ResultInfo result) {
		this.result = result;
	}
	private String loadid;// 图片id
	private String loadurl;// 页面广告，跳转地址，点击之后会跳转到该链接页面
	/**
	 * The three background values are independent strings, and nothing here checks that any of
	 * them is set.
	 */
	private String backgroundone;
	private String backgroundtwo;
	private String backgroundthere;
	/**
	 * Creation time kept as the raw string it was given, with no parsing or format check.
	 */
	private String create_time;

	public String getLoadid() {
		return loadid;
	}

	public void setLoadid(String loadid) {
		this.loadid = loadid;
	}

	public String getLoadurl() {
		return loadurl;
	}

	public void setLoadurl(String loadurl) {
		this.loadurl = loadurl;
	}

	public String getBackgroundone() {
		return backgroundone;
	}

	public void setBackgroundone(String backgroundone) {
		this.backgroundone = backgroundone;
	}

	public String getBackgroundtwo() {
		return backgroundtwo;
	}

	public void setBackgroundtwo(String backgroundtwo) {
		this.backgroundtwo = backgroundtwo;
	}

	public String getBackgroundthere() {
		return backgroundthere;
	}

	public void setBackgroundthere(String backgroundthere) {
		this.backgroundthere = backgroundthere;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
