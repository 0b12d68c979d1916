/*
 * Pairs a ResultInfo status with a list of VideoForPaikeInfo items; both stay null until their
 * setters are called.
 */
package com.v1.haowai.domain;

import java.util.List;

public class VideoDetailsPaikeVideoListInfo {

	private ResultInfo result;
	private List<VideoForPaikeInfo> video_list;
	public ResultInfo getResult() {
		return result;
	}
	public void setResult(ResultInfo result) {
		this.result = result;
	}
	public List<VideoForPaikeInfo> getVideo_list() {
		return video_list;
	}
	public void setVideo_list(List<VideoForPaikeInfo> video_list) {
		this.video_list = video_list;
	}

}
