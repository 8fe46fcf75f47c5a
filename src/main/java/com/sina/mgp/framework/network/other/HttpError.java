/*
 * Holds a static table that maps negative int codes to JSON error texts. The table is filled once
 * by a static block when the class loads, and errorDict.get(code) returns the stored text.
 */
package com.sina.mgp.framework.network.other;

import android.util.SparseArray;

/**
 * Http错误类
 */
public class HttpError {
	/**
	 * The error_N values are read as keys only when the class loads, and the fields are not final,
	 * so reassigning one later leaves the stored key unchanged.
	 */
	public static final SparseArray<String> errorDict = new SparseArray<String>();
	public static int error_1 = -1;
	public static int error_2 = -2;
	public static int error_3 = -3;
	public static int error_4 = -4;
	public static int error_5 = -5;
	public static int error_6 = -6;
	public static int error_7 = -7;
	public static int error_8 = -8;
	public static int error_9 = -9;
	public static int error_10 = -10;
	public static int error_11 = -11;
	public static int error_12 = -12;
	public static int error_13 = -13;

	static {
		// Each value is a JSON object string with an error_code and a user-facing message; the
		// JSON codes count up from 60001 while the keys count down from -1.
		errorDict.put(error_1, "{\"error_code\" :\"60001\",\"error\":\"服务器不给力了，请稍后再试！！\"}");
		errorDict.put(error_2, "{\"error_code\" :\"60002\",\"error\":\"没有可用的网络呀！检查下网络是否开启?\"}");
		errorDict.put(error_3, "{\"error_code\" :\"60003\",\"error\":\"服务器不给力了，请稍后再试！\"}");
		errorDict.put(error_4, "{\"error_code\" :\"60004\",\"error\":\"服务器不给力了，稍后再试试吧！\"}");
		errorDict.put(error_5, "{\"error_code\" :\"60005\",\"error\":\"服务器不给力了，稍后再试试吧！\"}");
		errorDict.put(error_6, "{\"error_code\" :\"60006\",\"error\":\"服务器不给力了，稍后再试试吧！\"}");
		errorDict.put(error_7, "{\"error_code\" :\"60007\",\"error\":\"服务器不给力了，稍后再试试吧！\"}");
		// Several keys share one text: -7 and -8 both give 60007, and -9, -10 and -12 all give
		// 60008.
		errorDict.put(error_8, "{\"error_code\" :\"60007\",\"error\":\"服务器不给力了，稍后再试试吧！\"}");
		// SparseArray keeps its keys sorted, so the order of these put calls has no effect on
		// lookups.
		errorDict.put(error_12, "{\"error_code\" :\"60008\",\"error\":\"服务器不给力了，请稍后再试！\"}");

		errorDict.put(error_9, "{\"error_code\" :\"60008\",\"error\":\"服务器不给力了，请稍后再试！\"}");
		errorDict.put(error_10, "{\"error_code\" :\"60008\",\"error\":\"服务器不给力了，请稍后再试！\"}");

		errorDict.put(error_11, "{\"error_code\" :\"60009\",\"error\":\"服务器不给力了，请稍后再试！\"}");

	}
	
}
