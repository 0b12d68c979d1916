/*
 * Plain holder for one local video: file path, time added, duration and its formatted text.
 */
package com.v1.haowai.domain.edit;

public class LocalVideoInfo {

	/**
	 * 资源文件地址
	 */
	public  String _data;

	public  long date_added;

	/**
	 * 视频时长
	 */
	public long duration;

	/**
	 * 格式化的视频时长
	 */
	public String time;
}
