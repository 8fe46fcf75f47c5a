package com.sina.mgp.framework.annotation.parser;

/**
 * Applies one kind of annotation to an object.
 */
public interface AnnotationParser {
	/**
	 * AnnotationViewParser ignores a target it cannot handle rather than throwing.
	 */
	void parse(Object target);
}
