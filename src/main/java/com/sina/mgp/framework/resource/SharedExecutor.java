package com.sina.mgp.framework.resource;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the executor that the SDK's requests and background jobs share.
 */
public final class SharedExecutor {
	/**
	 * At most four jobs run at once; the rest wait in an unbounded queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);

	private SharedExecutor() {
	}

	public static Executor get() {
		return executor;
	}
}
