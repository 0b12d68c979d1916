package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * Envelope of the /api answers: {"result":{"code":1,"message":"..."}, ...payload...}.
 * code 1 means success; on list calls 0 means there are no more items.
 */
public class BaseEntry implements Serializable {

	private static final long serialVersionUID = 5009602791698209044L;

	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public class Result implements Serializable {

		private static final long serialVersionUID = 1809611993358175267L;

		private int code;
		private String message;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
