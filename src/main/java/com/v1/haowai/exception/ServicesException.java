/*
 * Checked exception for service failures whose four constructors pass the message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package com.v1.haowai.exception;

public class ServicesException extends Exception {
	private static final long serialVersionUID = -3430261056671739116L;

	public ServicesException() {
		super();
	}

	public ServicesException(String detailMessage) {
		super(detailMessage);
	}

	public ServicesException(Throwable throwable) {
		super(throwable);
	}

	public ServicesException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
