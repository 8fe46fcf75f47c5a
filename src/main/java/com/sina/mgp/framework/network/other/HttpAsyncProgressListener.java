package com.sina.mgp.framework.network.other;

import java.io.File;

/**
 * Also hears the progress of the files an upload sends.
 */
public interface HttpAsyncProgressListener<T> extends HttpAsyncCancelListener<T> {
	/**
	 * Only uploads report progress, since HttpCore passes itself only to postMultipartEntity.
	 */
	void onLoading(File file, long completeSize, long totalSize);
}
