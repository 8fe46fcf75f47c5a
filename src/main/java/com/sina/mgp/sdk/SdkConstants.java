/*
 * Holds SDK-wide string settings; only sdkVersion is public and mutable, and it gains suffixes
 * during Session initialization before RequestSigner reads it for signing.
 */
package com.sina.mgp.sdk;

public final class SdkConstants {

	// callback address
	private static String callbackUrl = "wyxandroidsdk://callback";

	
	public static String sdkVersion = "sina_sdk_20130909";

	private static String sinaConfigPath = "sina/config.properties";
	private static String sinaConfigV2Path = "sina/configv2.properties";
	private static String sngConfigFile = "sinasng.properties";
	private static String channelKeyName = "SINA_SNG_CHANNEL";
	private static String channelParamName = "channel";
	private static String defaultChannelId = "108610011001";
}
