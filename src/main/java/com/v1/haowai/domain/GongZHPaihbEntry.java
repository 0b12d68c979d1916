/*
 * Holds a list of accounts together with the BaseEntry result code; each GongzhData has a
 * nickname, desc, avatar, weixin and new_source, all as strings.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GongZHPaihbEntry extends BaseEntry {

	private static final long serialVersionUID = 5900904826515911539L;

	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private ArrayList<GongzhData> list;

	public ArrayList<GongzhData> getList() {
		return list;
	}

	public void setList(ArrayList<GongzhData> list) {
		this.list = list;
	}

	/**
	 * As an inner class, GongzhData is written by Java serialization together with its enclosing
	 * entry.
	 */
	public class GongzhData implements Serializable {

		private static final long serialVersionUID = 3635637106729917909L;

		private String nickname;
		private String desc;
		private String avatar;
		private String weixin;
		private String new_source;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getWeixin() {
			return weixin;
		}

		public void setWeixin(String weixin) {
			this.weixin = weixin;
		}

		public String getNew_source() {
			return new_source;
		}

		public void setNew_source(String new_source) {
			this.new_source = new_source;
		}
	}
}
