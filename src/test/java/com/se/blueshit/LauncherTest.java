/*
 * Checks that creating the launcher activity stops with an UnsatisfiedLinkError whose message
 * names checkSign, the error the JVM raises for a native method without an implementation.
 */
package com.se.blueshit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherEndsAtTheSignatureCheck() throws Exception {
		StubServer.start();
		try {
			Robolectric.buildActivity(BlueShit.class).create();
			fail("the signature check passed");
		} catch (UnsatisfiedLinkError e) {
			assertEquals(true, e.getMessage().contains("checkSign"));
		}
	}
}
