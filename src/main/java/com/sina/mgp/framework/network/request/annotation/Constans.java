/*
 * Holds the SDK version that AnnotationRequest sends as the sng_sdk_version header.
 */
package com.sina.mgp.framework.network.request.annotation;

public class Constans {

    public final static String sng_sdk_version = "1.2.1";
}
