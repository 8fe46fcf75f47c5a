package com.sina.mgp.sdk;

/**
 * The SDK's server domains and path parts. The hosts are placeholders: stubs/hosts points them
 * at the stand-in server.
 */
public final class SDKConfig {
	public static final String DOMAIN_1 = "https://mgp-api.example";
	public static final String DOMAIN_2 = "https://svc.example";
	public static final String DOMAIN_3 = "https://mgp-test.example";
	public static final String SLASH = "/";
	public static final String API = "api";
	public static final String MGP = "mgp";

	/** Encoded signing keys; their values are not known here. */
	public static final String NDKSHIRT = "";
	public static final String NDKSHIRT2 = "";

	/**
	 * Constants only; never instantiated.
	 */
	private SDKConfig() {
	}
}
