package com.sina.mgp.framework.annotation.parser;

/**
 * Injects everything an object supports; views are the one kind there is.
 */
public class AnnotationInjectParser implements AnnotationParser {
	private final AnnotationViewParser views = new AnnotationViewParser();

	@Override
	public void parse(Object target) {
		// Targets that are not ViewInjectable pass through unchanged.
		views.parse(target);
	}
}
