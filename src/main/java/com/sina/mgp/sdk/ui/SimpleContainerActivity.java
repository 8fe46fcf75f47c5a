/*
 * Base for activities showing one fragment container: it supplies the container layout, its
 * "center" view id, and saves the current fragment's root id with instance state.
 */
package com.sina.mgp.sdk.ui;

import android.os.Bundle;

/**
 * 只有一个contentView的Activity可以使用此类
 */
@SuppressWarnings("javadoc")
public abstract class SimpleContainerActivity extends BaseLevelFragmentActivity {

    /**
     * 保存实例状态的key
     */
    private static final String state_key = "SaveInstanceState";

    /**
     * 获取container的ID，默认为"center"，对应preContentView()返回的布局
     */
    @Override
    public int getRootContentId() {
        return getId("center");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(state_key, currentFragment.getRootId());
    }

    @Override
    public int preContentView() {
        return getLayout("sinasdk_mgp_container");
    }

}
