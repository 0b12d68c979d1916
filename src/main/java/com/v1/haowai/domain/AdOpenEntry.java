/*
 * Mirrors a nested structure: the entry holds AdOpenData, which holds an AdOpenAndroidKey pairing
 * an adtype string with an OpenKey that carries one key string. Every field starts null and the
 * setters store references as given.
 */
package com.v1.haowai.domain;

public class AdOpenEntry {
	
	private AdOpenData open;
	
	public AdOpenData getOpen() {
		return open;
	}

	public void setOpen(AdOpenData open) {
		this.open = open;
	}

	/**
	 * Inner, non-static class, so building one directly needs an enclosing instance, as in
	 * entry.new AdOpenAndroidKey().
	 */
	public class AdOpenAndroidKey{
		private String adtype;
		private OpenKey data;
		public String getAdtype() {
			return adtype;
		}
		public void setAdtype(String adtype) {
			this.adtype = adtype;
		}
		public OpenKey getData() {
			return data;
		}
		public void setData(OpenKey data) {
			this.data = data;
		}
	}
	
	public class OpenKey{
		private String key;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}
	}
	
	public class AdOpenData{
		private AdOpenAndroidKey android;

		public AdOpenAndroidKey getAndroid() {
			return android;
		}

		public void setAndroid(AdOpenAndroidKey android) {
			this.android = android;
		}
	}
}
