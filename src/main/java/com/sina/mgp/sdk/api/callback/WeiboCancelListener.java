/*
 * A WeiboListener that can also be told to cancel.
 */
package com.sina.mgp.sdk.api.callback;

public interface WeiboCancelListener extends WeiboListener {
    public void cancel();
}
