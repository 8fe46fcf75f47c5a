package com.sina.mgp.framework.network.other;

/**
 * The error of a failed request, as the server or HttpError states it.
 */
public class ErrorObject {
	/**
	 * This matches the "error" key that HttpCore.isErrorJson looks for in a server answer.
	 */
	private String error;
	private int error_code;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
}
