package com.sina.mgp.framework.annotation;

import android.view.View;

/**
 * Something that can look up its views by id name, for the annotation parsers.
 */
public interface ViewInjectable {
	View findView(int id);

	/**
	 * AnnotationViewParser calls this with ViewInject.resId. A null result leaves the field null.
	 */
	View findView(String name);
}
