package com.sina.mgp.sdk.ui;

/**
 * 邀请数据成功回调
 * 
 */
public abstract class SngCallBack {
    /**
     * 邀请成功回调函数<br/>
     * 成功邀请的数据拿到后给回调函数
     * 
     * @param ids
     *            邀请的用户数据
     */
    public abstract void onSucess(String[] ids);

    /**
     * 邀请失败回调函数
     */
    public abstract void onFail();
}
