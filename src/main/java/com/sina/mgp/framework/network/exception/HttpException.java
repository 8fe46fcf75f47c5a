package com.sina.mgp.framework.network.exception;

/**
 * A request that ended with an error code: an HTTP status, or one of HttpError's codes.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * For load's non-2xx answers this is the HTTP status, and the message holds the body.
	 */
	private final int code;

	public HttpException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
