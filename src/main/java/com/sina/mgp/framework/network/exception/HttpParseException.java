/*
 * Declares a checked exception for HTTP parse failures; each constructor passes its message and
 * cause unchanged to Exception.
 */
package com.sina.mgp.framework.network.exception;

/**
 * @title HttpParseException.java
 * @package  com.sina.mgp.framework.network.exception
 *
 */
public class HttpParseException extends Exception{

	private static final long serialVersionUID = 1L;
	public HttpParseException() {
		
	}
	public HttpParseException(String detailMessage) {
		super(detailMessage);
	}
	public HttpParseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public HttpParseException(Throwable throwable) {
		super(throwable);
	}

}
