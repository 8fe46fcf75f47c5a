/*
 * Drives Session.initSession through the Sessions and MainLooper helpers and checks its effects
 * against the calls StubServer recorded. The first test checks one start and complete, then a
 * five-character suffix added once to SdkConstants.sdkVersion. It also checks the directory tree
 * under the root path and a single sign-in carrying device parameters and headers. A repeat call
 * must add none of these. The second test rebuilds the expected signature from the other
 * parameters sent.
 */
package com.sina.mgp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.framework.utils.CommonUtil;
import com.sina.mgp.framework.utils.SystemDevice;
import com.sina.mgp.sdk.api.callback.WeiboListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import testutil.MainLooper;
import testutil.Sessions;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sina.mgp.sdk.Session")
public class SessionTest {

	/**
	 * Records onStart, onComplete and onError as words in call order, and keeps the last response
	 * body.
	 */
	static class Heard implements WeiboListener {
		final List<String> events = new ArrayList<String>();
		String response;

		public void onStart() {
			events.add("start");
		}

		public void onComplete(String response) {
			events.add("complete");
			this.response = response;
		}

		public void onError(String errMsg) {
			events.add("error " + errMsg);
		}

		/**
		 * Two events, such as start then complete or start then error, mark the end of one run. A
		 * second run on the same listener ends at once, because the list already holds two.
		 */
		Callable<Boolean> ended() {
			return new Callable<Boolean>() {
				public Boolean call() {
					return events.size() > 1;
				}
			};
		}
	}

	@Test
	public void initSessionStartsOnceAndSignsIn() throws Exception {
		// Clearing recorded calls first lets the sign-in count be checked as exactly one.
		StubServer.clear();
		// The version is read before the session starts so the suffix can be measured against it.
		String version = SdkConstants.sdkVersion;
		Heard heard = new Heard();
		Sessions.fresh(heard);
		MainLooper.waitFor(heard.ended());
		assertEquals("[start, complete]", heard.events.toString());

		// the version suffix is appended once
		assertEquals(version.length() + 5, SdkConstants.sdkVersion.length());
		// The suffix begins with a dash, so it is the dash plus four more characters.
		assertTrue(SdkConstants.sdkVersion.startsWith(version + "-"));
		// the directory tree is made under the root path
		Application app = RuntimeEnvironment.getApplication();
		File screenshots = DirectoryManager.getInstance().getDir(DirType.SCREENSHOT);
		assertEquals(new File(CommonUtil.getRootPath(app), "android/data/cache/screenshot"), screenshots);
		assertTrue(screenshots.isDirectory());
		assertTrue(DirectoryManager.getInstance().getDir(DirType.USER).isDirectory());

		// the stand-in received the sign-in with the device's parameters and headers
		List<StubServer.Call> signIns = StubServer.received("/api/mgp/app/signin.json");
		assertEquals(1, signIns.size());
		StubServer.Call call = signIns.get(0);
		assertEquals(SystemDevice.getInstance().DEVICE_HASH, call.params.get("phoneid"));
		// The phone id is a 32-character device hash.
		assertEquals(32, call.params.get("phoneid").length());
		assertEquals("com.se.blueshit", call.params.get("package"));
		assertEquals(SdkConstants.sdkVersion, call.headers.get("sdk_version"));
		assertEquals(SystemDevice.getInstance().UA, call.headers.get("ua"));
		assertEquals(call.params.get("phoneid"),
				new JSONObject(heard.response).getJSONObject("params").getString("phoneid"));

		// a second call does nothing again
		Session.initSession(app, heard);
		// This wait returns at once; the following checks prove the second call brought no new
		// callback, sign-in or suffix.
		MainLooper.waitFor(heard.ended());
		assertEquals(1, StubServer.received("/api/mgp/app/signin.json").size());
		assertEquals(version.length() + 5, SdkConstants.sdkVersion.length());
		assertEquals(2, heard.events.size());
	}

	@Test
	public void postIsSignedOverSortedLowerCasedParametersOnTheUnsignedPath() throws Exception {
		StubServer.clear();
		Heard heard = new Heard();
		Sessions.fresh(heard);
		MainLooper.waitFor(heard.ended());
		// A TreeMap puts the keys in sorted order, the order the signature is built in.
		Map<String, String> sent = new TreeMap<String, String>(
				StubServer.received("/api/mgp/app/signin.json").get(0).params);
		String signature = sent.remove("signature");
		// Keys are lower-cased, joined with "=" to their values and separated by "&". For example,
		// A=1 and b=2 sort as A, b and give "a=1&b=2".
		StringBuilder expected = new StringBuilder();
		for (Map.Entry<String, String> p : sent.entrySet()) {
			expected.append(expected.length() == 0 ? "" : "&").append(p.getKey().toLowerCase()).append('=')
					.append(p.getValue());
		}
		assertNotNull(signature);
		// The signature equals the plain joined string itself.
		assertEquals(expected.toString(), signature);
	}
}
