package com.v1.haowai.domain;

/**
 * Answer of /api/app/version: result.code 1 is success (otherwise result.msg is shown), upgrade
 * tells whether and where to update.
 */
public class UpgradeEntry {

	private UpgradeResult result;
	private VersionCheckPageInfo2 upgrade;

	public UpgradeResult getResult() {
		return result;
	}

	public void setResult(UpgradeResult result) {
		this.result = result;
	}

	public VersionCheckPageInfo2 getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(VersionCheckPageInfo2 upgrade) {
		this.upgrade = upgrade;
	}

	/**
	 * This answer's result carries its text under msg, not message.
	 */
	public class UpgradeResult {

		private int code;
		private String msg;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
