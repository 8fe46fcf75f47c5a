/*
 * Single no-argument callback for a logout caused by other factors.
 */
package com.zalrafen.android.account;

public interface LogoutListener{
    /**
     * 其他因素造成注销,类似于退出操作
     */
    public void logout();
}
