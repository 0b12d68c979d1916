package com.v1.haowai.domain;

/**
 * Envelope of the older mindex/dynamic.php answers: {"header":{"status","message","markid"},"body":{...}}.
 * status "1" means data, "2" no data; markid changes when the data changes.
 */
public class BaseEntity<T> {

	private Header header;
	private T body;

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public T getBody() {
		return body;
	}

	public void setBody(T body) {
		this.body = body;
	}

	/**
	 * Static, because it does not depend on the body type.
	 */
	public static class Header {

		private String status;
		private String message;
		private String markid;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getMarkid() {
			return markid;
		}

		public void setMarkid(String markid) {
			this.markid = markid;
		}
	}
}
