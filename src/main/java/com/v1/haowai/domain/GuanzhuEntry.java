package com.v1.haowai.domain;

/**
 * Answer of /api/weixin/follow: action.action is "addfollow" when the account is now followed.
 */
public class GuanzhuEntry {

	private GuanzhuInfo action;

	public GuanzhuInfo getAction() {
		return action;
	}

	public void setAction(GuanzhuInfo action) {
		this.action = action;
	}

	public class GuanzhuInfo {

		private String action;
		private String message;

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
