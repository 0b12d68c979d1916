/*
 * Gathers what a video detail page needs in one object: the main video, whether the viewer follows
 * its author, carousel search keywords and the related videos listed beneath it.
 */
package com.v1.haowai.domain;

import java.util.ArrayList;

public class PaikeVideoDetailPageObj3 {

	private VideoDetailInfoNew3 videoDetail; // 视频信息
	/**
	 * Reads 0, which the note calls not followed, until a setter runs, since int fields default to
	 * zero.
	 */
	private int userFocusOnType; // 用户是否关注(0：未关注 1：已关注)
	private ArrayList<CarouselInfo> carousels;// 首页视频轮播搜索关键字
	/**
	 * The same VideoDetailInfoNew3 type serves both the main video and each related one.
	 */
	private ArrayList<VideoDetailInfoNew3> relatedVideoDetails; // 详情底部视频集合

	public VideoDetailInfoNew3 getVideoDetail() {
		return videoDetail;
	}

	public void setVideoDetail(VideoDetailInfoNew3 videoDetail) {
		this.videoDetail = videoDetail;
	}

	public int getUserFocusOnType() {
		return userFocusOnType;
	}

	public void setUserFocusOnType(int userFocusOnType) {
		this.userFocusOnType = userFocusOnType;
	}

	public ArrayList<CarouselInfo> getCarousels() {
		return carousels;
	}

	public void setCarousels(ArrayList<CarouselInfo> carousels) {
		this.carousels = carousels;
	}

	public ArrayList<VideoDetailInfoNew3> getRelatedVideoDetails() {
		return relatedVideoDetails;
	}

	public void setRelatedVideoDetails(
			ArrayList<VideoDetailInfoNew3> relatedVideoDetails) {
		this.relatedVideoDetails = relatedVideoDetails;
	}
}
