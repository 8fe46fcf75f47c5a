package testutil;

import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.zalrafen.android.account.Accounts;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the SDK's session on this test's application, with the stand-in server up. The session
 * is a process-wide singleton; a test class's earlier test may have made one on another
 * application, so it is dropped first.
 */
public final class Sessions {
	private Sessions() {
	}

	public static void fresh(WeiboListener listener) throws Exception {
		StubServer.start();
		Field instance = Session.class.getDeclaredField("__instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Session.initSession(RuntimeEnvironment.getApplication(), listener);
	}

	/** A fresh session with this account signed in, and the stand-in's record of calls cleared. */
	public static void signedIn(String appKey, String uid, String token) throws Exception {
		fresh(null);
		Accounts.signedIn(RuntimeEnvironment.getApplication(), appKey, uid, token);
		StubServer.clear();
	}
}
