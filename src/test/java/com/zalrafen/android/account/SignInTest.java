package com.zalrafen.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.mgp.framework.network.other.ErrorObject;
import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.sdk.Session;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testutil.MainLooper;
import testutil.Sessions;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sina.mgp.sdk.Session")
public class SignInTest {
	static final String REDIRECT = "https://game.example/callback";
	static final String PARTNER = "https://partner.example/login";
	Activity activity;
	Context context;
	AccountManager manager = AccountManager.getInstance();

	/** Writes down what a sign-in tells it. */
	static class Told implements AccountSsoListener {
		final List<String> events = new ArrayList<String>();
		AccountParameter account;

		public void onPrepare() {
			events.add("prepare");
		}

		public void onComplete(AccountParameter account) {
			events.add("complete");
			this.account = account;
		}

		public void onError(int errorCode) {
			events.add("error " + errorCode);
		}

		public void onCancel() {
			events.add("cancel");
		}
	}

	@Before
	public void setUp() throws Exception {
		Sessions.fresh(null);
		context = RuntimeEnvironment.getApplication();
		manager.logout(context);
		StubServer.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static WebView webView(View view) {
		return Views.first(view, WebView.class);
	}

	/** Plays the sign-in page: it sends the browser to the given URL. */
	private static void pageRedirectsTo(Dialog dialog, String url) {
		WebView web = webView(dialog.getWindow().getDecorView());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
	}

	@Test
	public void loginGoesThroughTheDialogToAStoredAccountAndTellsBothListeners() throws Exception {
		final Told told = new Told();
		Told registered = new Told();
		Session.getInstance().registerLogInListener(registered);
		try {
			manager.login(activity, "appkey-1", "secret-1", REDIRECT, "all", told);
			Dialog dialog = ShadowDialog.getLatestDialog();
			Uri authorize = Uri.parse(shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
			assertEquals("/oauth2/authorize", authorize.getPath());
			assertEquals("appkey-1", authorize.getQueryParameter("client_id"));
			assertEquals(REDIRECT, authorize.getQueryParameter("redirect_uri"));
			assertEquals("code", authorize.getQueryParameter("response_type"));
			assertEquals("all", authorize.getQueryParameter("scope"));

			pageRedirectsTo(dialog, REDIRECT + "?code=abc123");
			MainLooper.waitFor(() -> told.account != null);
		} finally {
			Session.getInstance().unRegisterLoginListener(registered);
		}
		assertEquals("[prepare, complete]", told.events.toString());
		assertEquals("[prepare, complete]", registered.events.toString());
		StubServer.Call exchange = StubServer.received("/oauth2/access_token").get(0);
		assertEquals("abc123", exchange.params.get("code"));
		assertEquals("secret-1", exchange.params.get("client_secret"));

		manager.reLoadAccountParameter(context);
		AccountParameter stored = manager.loadAccountParameter(context);
		assertEquals(told.account.getAccessToken(), stored.getAccessToken());
		assertEquals("appkey-1", stored.getAppKey());
		assertEquals(REDIRECT, stored.getRedirectUrl());
		assertTrue(stored.getExpiresIn() > System.currentTimeMillis() + 3500 * 1000L);
		assertTrue(manager.isLoginAndNoExpires(context));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anErrorRedirectOrARefusedTokenRequestEndsInOnError() throws Exception {
		Told redirected = new Told();
		manager.login(activity, "appkey-1", "secret-1", REDIRECT, redirected);
		pageRedirectsTo(ShadowDialog.getLatestDialog(), REDIRECT + "?error=access_denied&error_code=21330");
		assertEquals("[prepare, error " + AccountError.WEIBOAPI_ERROR + "]", redirected.events.toString());

		final Told refused = new Told();
		manager.login(activity, "appkey-1", "secret-1", REDIRECT, refused);
		// a code the page gives empty: the server refuses to issue a token
		pageRedirectsTo(ShadowDialog.getLatestDialog(), REDIRECT + "?code=");
		MainLooper.waitFor(() -> refused.events.size() == 2);
		assertEquals("[prepare, error " + AccountError.WEIBOAPI_ERROR + "]", refused.events.toString());
		assertNull(manager.loadAccountParameter(context));
	}

	@Test
	public void aThirdPartySiteSignsInFromItsRedirectInTheFramedDialog() throws Exception {
		final Told told = new Told();
		manager.loginByWebView(activity, PARTNER, "secret-2", REDIRECT, told);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = webView(dialog.getWindow().getDecorView());
		assertEquals(PARTNER, shadowOf(web).getLastLoadedUrl());
		assertEquals(activity.getResources().getIdentifier("sinasdk_dialog_bg", "drawable", activity.getPackageName()),
				shadowOf(((View) web.getParent()).getBackground()).getCreatedFromResId());

		pageRedirectsTo(dialog, REDIRECT + "?code=partner-code");
		MainLooper.waitFor(() -> told.account != null);
		assertEquals("[prepare, complete]", told.events.toString());
		StubServer.Call exchange = StubServer.received("/oauth2/access_token").get(0);
		assertEquals("partner-code secret-2", exchange.params.get("code") + " " + exchange.params.get("client_secret"));
		assertTrue(manager.isLoginAndNoExpires(context));
	}

	@Test
	public void leavingTheDialogEndsInOnCancel() throws Exception {
		Told told = new Told();
		manager.loginByWebView(activity, PARTNER, "secret-1", REDIRECT, told);
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("[prepare, cancel]", told.events.toString());

		// Back on the spinner while the token is fetched: the answer that comes later is dropped
		Told backed = new Told();
		manager.login(activity, "appkey-1", "secret-1", REDIRECT, backed);
		pageRedirectsTo(ShadowDialog.getLatestDialog(), REDIRECT + "?code=late");
		Dialog spinner = ShadowDialog.getLatestDialog();
		spinner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		spinner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		MainLooper.waitFor(() -> !StubServer.received("/oauth2/access_token").isEmpty());
		long until = System.currentTimeMillis() + 1000;
		MainLooper.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals("[prepare, cancel]", backed.events.toString());
		assertFalse(manager.isLogin(context));
	}

	@Test
	public void logoutAndRevokeClearTheAccount() throws Exception {
		final Told told = new Told();
		manager.login(activity, "appkey-1", "secret-1", REDIRECT, told);
		pageRedirectsTo(ShadowDialog.getLatestDialog(), REDIRECT + "?code=revoke-me");
		MainLooper.waitFor(() -> told.account != null);
		final Boolean[] revoked = new Boolean[1];
		manager.revokeoauth2(context, new HttpListener<Boolean>() {
			public void onStart() {
			}

			public void onSuccess(Boolean result) {
				revoked[0] = result;
			}

			public void onFailure(ErrorObject errorObj) {
			}
		});
		MainLooper.waitFor(() -> revoked[0] != null);
		assertTrue(revoked[0]);
		assertEquals(told.account.getAccessToken(),
				StubServer.received("/oauth2/revokeoauth2").get(0).params.get("access_token"));
		assertFalse(manager.isLogin(context));

		Intent result = new Intent().putExtra("access_token", "t2").putExtra("expires_in", "60").putExtra("uid", "7");
		manager.authorizeCallBack(1, Activity.RESULT_OK, result);
		assertEquals("t2", manager.loadAccountParameter(context).getAccessToken());
		manager.logout(context);
		assertFalse(manager.isLogin(context));
		manager.reLoadAccountParameter(context);
		assertNull(manager.loadAccountParameter(context));
	}
}
