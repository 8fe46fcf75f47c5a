package com.zalrafen.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	@Test
	public void keepsAndClearsTheStoredAccountAndReportsExpiry() {
		Context context = RuntimeEnvironment.getApplication();
		AccountManager manager = AccountManager.getInstance();
		manager.reLoadAccountParameter(context);
		assertNull(manager.loadAccountParameter(context));
		assertFalse(manager.isLogin(context));
		assertTrue(manager.isExpires(context));

		AccountParameter account = new AccountParameter();
		account.setAccessToken("token");
		account.setExpiresIn(System.currentTimeMillis() - 1);
		manager.saveAccountParameter(context, account);
		assertTrue(manager.isLogin(context));
		assertTrue(manager.isExpires(context));
		assertFalse(manager.isLoginAndNoExpires(context));

		final int[] told = { 0 };
		LogoutListener listener = new LogoutListener() {
			public void logout() {
				told[0]++;
			}
		};
		manager.registerLogoutListener(listener);
		manager.logout(context);
		manager.unRegisterLogoutListener(listener);
		assertEquals(1, told[0]);
		manager.reLoadAccountParameter(context);
		assertNull(manager.loadAccountParameter(context));
	}
}
