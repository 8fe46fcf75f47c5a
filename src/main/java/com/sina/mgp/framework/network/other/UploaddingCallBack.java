package com.sina.mgp.framework.network.other;

import java.io.File;

/**
 * Told after each chunk of a file that an upload wrote.
 */
public interface UploaddingCallBack {
	/**
	 * HttpCore receives this off the main thread and republishes it on the main thread.
	 */
	void progress(File file, long progress, long total);
}
