package com.sina.mgp.framework.network.request;

/**
 * The encoded forms of a request's parameters.
 */
public interface ParamEncode {
	/** The URL with its GET parameters. */
	String getEncode();

	/** The form-encoded POST parameters. */
	String postEncode();
}
