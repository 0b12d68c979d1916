/*
 * Cache record pairing a video URL string with the time it was cached, plus a static helper that
 * builds an MD5 digest from an id and a time.
 */
package com.v1.haowai.domain;

import com.v1.haowai.util.MD5;

public class VideoUrlCacheEntry extends BaseEntry {
	private static final long serialVersionUID = 1L;
	private long cacheTime;// 缓存时间
	private String videourls;

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getVideourls() {
		return videourls;
	}

	public void setVideourls(String videourls) {
		this.videourls = videourls;
	}
	/**
	 * Concatenates the fixed prefix, aid and time in that order before hashing, so swapping the
	 * two arguments gives a different digest.
	 */
	public static String UrlMD5(String aid,String time){
		return MD5.getMessageDigest("YOUR_URL_SALT"+aid+time);
	}
}
