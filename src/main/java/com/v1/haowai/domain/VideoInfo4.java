/*
 * A plain holder for a video's id, title, name, picture and duration. Every value, the duration
 * included, is kept as an unparsed string, so callers must convert it themselves.
 */
package com.v1.haowai.domain;

public class VideoInfo4 {

	private String vid;
	private String title;
	private String name;
	private String pic;
	private String duration;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
