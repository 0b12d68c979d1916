/*
 * Holds one video's id, title, source, time, intro, image and two addresses. Being Serializable,
 * it can travel in an Intent extra. The two constructors differ only in which fields start set.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * A playable video: base and related items of VideoDetailInfo, and the play list handed to
 * VideoPlayerActivity ("videoList").
 */
public class VideoBaseInfo implements Serializable {

	/**
	 * Fixed so that serialized forms written earlier still load after fields change.
	 */
	private static final long serialVersionUID = 5127463302941187026L;

	private String aid;
	private String title;
	private String source;
	private String create_time;
	private String intro;
	private String image;
	private String url;
	private String video;

	/**
	 * All fields start null and are filled through the setters.
	 */
	public VideoBaseInfo() {
	}

	/**
	 * @param video the address the player opens
	 */
	public VideoBaseInfo(String title, String video) {
		// Only title and video are set here; aid, source, create_time, intro, image and url stay
		// null.
		this.title = title;
		this.video = video;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
