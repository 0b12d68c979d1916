/*
 * Carries the list of video categories in obj, together with whatever fields ResultInfo2 supplies;
 * obj is null until set.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.List;

public class VideoCategorieConfig extends ResultInfo2 implements Serializable{


	private static final long serialVersionUID = -6953345284706187374L;

	private List<VideoCategorieInfo> obj;//视频分类列表

	public List<VideoCategorieInfo> getObj() {
		return obj;
	}

	public void setObj(List<VideoCategorieInfo> obj) {
		this.obj = obj;
	}

	
}
