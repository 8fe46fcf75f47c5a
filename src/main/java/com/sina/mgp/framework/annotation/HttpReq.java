package com.sina.mgp.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a request parameter for HttpAnotionUtil.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpReq {

	enum HttpType {
		Get, Post, Upload
	}

	/** The parameter name; empty means the field's own name. */
	String httpParams() default "";

	/** Sent for a null field when needAddEmptyValue is set. */
	String httpDefaultValue() default "";

	/**
	 * This defaults to true, so a null field is sent with httpDefaultValue unless the field opts
	 * out.
	 */
	boolean needAddEmptyValue() default true;

	HttpType httpType() default HttpType.Get;
}
