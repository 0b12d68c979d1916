/*
 * Gson-mapped video transition record; the name reads from JSON key "n", and the other fields map
 * by their own names.
 */
package com.v1.haowai.domain.edit;

import com.google.gson.annotations.SerializedName;

/**
 * 视频切换实体
 */
public class VideoMaskTransition {

	/**
	 * 名称
	 */
	@SerializedName("n")
	public String Name;
	/**
	 * 文件
	 */
	public String File;
	/**
	 * Icon
	 */
	public String Icon;
	/**
	 * 时长
	 */
	public String Duration;

	@Override
	public String toString() {
		return "VideoMaskTransition [Name=" + Name + ", File=" + File + ", Icon=" + Icon + ", Duration=" + Duration + "]";
	}

}
