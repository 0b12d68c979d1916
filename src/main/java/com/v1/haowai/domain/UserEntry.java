/*
 * Wraps a list of UserData in a BaseEntry subtype, and the list is null until set. UserData is a
 * Serializable inner class, so each one is made through a UserEntry. Serializing a UserData also
 * writes that enclosing instance.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class UserEntry extends BaseEntry {

	private static final long serialVersionUID = 7657905300921031311L;

	private ArrayList<UserData> user_list;

	public ArrayList<UserData> getUser_list() {
		return user_list;
	}

	public void setUser_list(ArrayList<UserData> user_list) {
		this.user_list = user_list;
	}

	public class UserData implements Serializable {

		private static final long serialVersionUID = 8442687743522934065L;

		private String avatar;
		private String nickname;
		private String weixin;
		private String new_source;
		/**
		 * is_follow is a String, so a follow check is a String comparison. When unset it is null,
		 * not a boolean false.
		 */
		private String is_follow;

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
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

		public String getIs_follow() {
			return is_follow;
		}

		public void setIs_follow(String is_follow) {
			this.is_follow = is_follow;
		}
	}
}
