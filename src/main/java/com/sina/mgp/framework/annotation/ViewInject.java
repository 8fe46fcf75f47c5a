package com.sina.mgp.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with the id resource named resId.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/** The name of the view's id resource. */
	String resId();

	/** A method of the target, taking the View, called on a click. */
	String clickMethod() default "";

	/** A method of the target with OnItemClickListener's parameters, called on an item click. */
	String onItemClickMethod() default "";

	/** A View visibility to set; -1 leaves it as the layout has it. */
	int visible() default -1;
}
