/*
 * Maps integer type codes to annotation parsers in a static registry filled once at class load,
 * and runs the inject parser on a target object.
 */
package com.sina.mgp.framework.annotation;

import android.util.SparseArray;

import com.sina.mgp.framework.annotation.parser.AnnotationInjectParser;
import com.sina.mgp.framework.annotation.parser.AnnotationParser;
import com.sina.mgp.framework.annotation.parser.AnnotationViewParser;

public class AnnotationManager {

    public static final int VIEW = -1;

    public static final int BUNDLE = -2;

    public static final int INJECT = -3;

    private static final SparseArray<AnnotationParser> PARSER = new SparseArray<AnnotationParser>();

    static {
        PARSER.put(VIEW, new AnnotationViewParser());
        PARSER.put(INJECT, new AnnotationInjectParser());
    }

    /**
     * Returns null for any code with no registered parser, such as BUNDLE.
     */
    public static AnnotationParser getParser(int type) {
        return PARSER.get(type);
    }

    public static void parse(Object target) {
        try {
            // Any throwable from the parser is printed and never rethrown.
            getParser(INJECT).parse(target);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
