/*
 * For a ViewInjectable target, walks its class and its superclasses up to Object, and for each
 * ViewInject field looks the view up by resId name, writes it into the field, and then sets its
 * visibility and wires its click and item-click listeners to the named methods by reflection. A
 * handler method is looked up when the listener is bound, not when it is clicked, so a missing
 * name fails at injection. Targets that are not ViewInjectable are left untouched.
 */
package com.sina.mgp.framework.annotation.parser;

import android.view.View;
import android.widget.AdapterView;

import com.sina.mgp.framework.annotation.ViewInject;
import com.sina.mgp.framework.annotation.ViewInjectable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills the ViewInject fields of a ViewInjectable, of its class and its superclasses, with the
 * views its findView gives, and binds their click and item-click methods.
 */
public class AnnotationViewParser implements AnnotationParser {

	@Override
	public void parse(Object target) {
		if (!(target instanceof ViewInjectable)) {
			return;
		}
		ViewInjectable injectable = (ViewInjectable) target;
		// Each class's own declared fields are read, so annotated fields of superclasses are
		// injected too.
		for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					inject(target, field, inject, injectable.findView(inject.resId()));
				}
			}
		}
	}

	private void inject(final Object target, Field field, ViewInject inject, View view) {
		try {
			field.setAccessible(true);
			// The field is written even when the view is null, so a missing view leaves the field
			// null; the early return below then skips the listeners.
			field.set(target, view);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (view == null) {
			return;
		}
		// -1 means "keep the layout's visibility"; any other value, such as View.GONE, is passed
		// to setVisibility.
		if (inject.visible() != -1) {
			view.setVisibility(inject.visible());
		}
		if (inject.clickMethod().length() > 0) {
			final Method method = method(target, inject.clickMethod(), View.class);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invoke(method, target, v);
				}
			});
		}
		// An item-click method on a view that is not an AdapterView is ignored without error.
		if (inject.onItemClickMethod().length() > 0 && view instanceof AdapterView) {
			// The parameter types must match exactly, with primitive int and long, so a handler
			// declared with Integer or Long is not found.
			final Method method = method(target, inject.onItemClickMethod(), AdapterView.class, View.class,
					int.class, long.class);
			((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					invoke(method, target, parent, v, position, id);
				}
			});
		}
	}

	/**
	 * getDeclaredMethod per class also finds private methods of superclasses; the most derived
	 * class wins.
	 */
	private static Method method(Object target, String name, Class<?>... types) {
		for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				Method method = cls.getDeclaredMethod(name, types);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("no method " + name + " in " + target.getClass());
	}

	private static void invoke(Method method, Object target, Object... args) {
		try {
			method.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// Runtime exceptions thrown by the handler surface unchanged; checked exceptions and
			// Errors are wrapped in IllegalStateException.
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
		}
	}
}
