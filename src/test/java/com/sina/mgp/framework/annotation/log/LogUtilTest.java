/*
 * Tests LogUtil in two ways. The static calls log under the tag debug with the class or name in
 * brackets, and ex adds the exception and the calling method. An instance appends lines to per-day
 * files in its log directory. Those writes go through threadPool, so the test drains the pool
 * before reading.
 */
package com.sina.mgp.framework.annotation.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
	@Test
	public void staticCallsLogUnderTheDebugTag() {
		ShadowLog.clear();
		LogUtil.d(String.class, "one");
		LogUtil.e("Cls", "two");
		LogUtil.ex(new IllegalStateException("three"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("debug");
		assertEquals("[java.lang.String] one", logs.get(0).msg);
		assertEquals("[Cls] two", logs.get(1).msg);
		assertTrue(logs.get(2).msg.contains("[ERROR][Android][java.lang.IllegalStateException:three]"));
		assertTrue(logs.get(2).msg.contains("LogUtilTest.staticCallsLogUnderTheDebugTag"));
	}

	@Test
	public void instanceWritesAndAppendsItsLogFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LogUtil log = LogUtil.getInstance(context);
		log.writeLogFile("test", "first");
		log.writeLogFile("test", "second");
		log.action("a|b", "c");
		// The writes are queued on threadPool; shutdown and await let them finish before the files
		// are read.
		log.threadPool.shutdown();
		log.threadPool.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);

		File dir = LogUtil.getLogDirectory(context);
		String day = LogUtil.getCurrentTime("yyyyMMdd");
		// The file name is the day as yyyyMMdd, then an underscore and the name, then .log. Each
		// write adds one line ending in CRLF.
		String test = new String(Files.readAllBytes(new File(dir, day + "_test.log").toPath()));
		assertEquals("first\r\nsecond\r\n", test);
		String action = new String(Files.readAllBytes(new File(dir, day + "_action.log").toPath()));
		// An action line is a 14-digit time, then the fields joined by |. The bar inside a|b comes
		// out as a fullwidth ｜, so it cannot be read as a separator.
		assertTrue(action, action.matches("\\d{14}\\|a｜b\\|c\r\n"));
	}
}
