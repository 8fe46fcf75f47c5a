package com.sina.mgp.framework.resource;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the executor that the SDK's requests and background jobs share.
 */
public final class f {
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);

	private f() {
	}

	public static Executor a() {
		return executor;
	}
}
