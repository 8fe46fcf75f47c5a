package com.sina.mgp.framework.storage.file;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {
	@Test
	public void putLongThenGetLong() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPrefs.putLong(context, "42maxMsgId", 9876543210L);
		assertEquals(9876543210L, SharedPrefs.getLong(context, "42maxMsgId", 0));
		assertEquals(0, SharedPrefs.getLong(context, "other", 0));
	}
}
