/*
 * Result wrapper carrying a list of HotTopicInfo in obj, null until set, with a fixed
 * serialVersionUID.
 */
package com.v1.haowai.domain;

import java.util.List;

public class HotTopicInfoConfig extends ResultInfo2{
	private static final long serialVersionUID = 4367956126689283011L;
	
	private List<HotTopicInfo> obj;

	public List<HotTopicInfo> getObj() {
		return obj;
	}

	public void setObj(List<HotTopicInfo> obj) {
		this.obj = obj;
	}
}
