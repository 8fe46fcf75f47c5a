/*
 * Cancelable listener that also reports file progress as completed and total sizes.
 */
package com.sina.mgp.sdk.api.callback;

import java.io.File;

public interface WeiboProgressListener extends WeiboCancelListener{
	void progress(File f, long completeSize, long totalSize);

}
