/*
 * Robolectric tests drive every payment path end to end against the stub server, for PayApiV2 and
 * the older PayAPI. Each test signs in a session, builds a plain host activity, starts a payment,
 * then plays the user's and the pay page's part with clicks, a WebView callback redirect or a
 * wallet-app reply intent. Both listeners write each outcome as a string into the shared heard
 * list, so one assertion checks both the order and the content of the callbacks. The order helper
 * captures the intent the API starts and builds PayActivity from it.
 */
package com.sina.mgp.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.sina.mgp.sdk.api.PayAPI;
import com.sina.mgp.sdk.api.PayApiV2;
import com.sina.mgp.sdk.api.callback.PayListener;
import com.sina.mgp.sdk.api.listener.PayV2Listener;
import com.sina.mgp.sdk.controller.PayFactory;
import com.sina.mgp.sdk.controller.WebViewPay;
import com.sina.mgp.sdk.controller.WeiboPay;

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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testutil.MainLooper;
import testutil.Sessions;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sina.mgp.sdk.Session")
public class PayTest {
	/**
	 * The pay page hands control back by navigating here; pagePaysBack feeds this URL to the
	 * WebView's client.
	 */
	static final String CALLBACK = "wyxandroidsdk://callback";
	Activity host;
	/**
	 * Filled by both listeners below, so any report from either API appears here in the order it
	 * arrived.
	 */
	final List<String> heard = new ArrayList<String>();
	/**
	 * Records the error code as well as the message, which is why V2 failures read as "error
	 * <code> <message>".
	 */
	final PayV2Listener v2 = new PayV2Listener() {
		public void onPaySucess(String orderId) {
			heard.add("success " + orderId);
		}

		public void onPayError(int errCode, String message) {
			heard.add("error " + errCode + " " + message);
		}
	};
	/**
	 * The V1 listener has no error code, so its failures read as "error <message>".
	 */
	final PayListener v1 = new PayListener() {
		public void onPaySucess(String orderId) {
			heard.add("success " + orderId);
		}

		public void onPayError(String message) {
			heard.add("error " + message);
		}
	};

	@Before
	public void setUp() throws Exception {
		// The app key signed in here is the one the wallet intent's APP_KEY extra is later
		// expected to carry.
		Sessions.signedIn("appkey-1", "42", "token-42");
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static WebView webView(View view) {
		return Views.first(view, WebView.class);
	}

	/** Waits for the pay page's dialog. */
	private static void payPageOpens() throws Exception {
		// getLatestDialog is null until a dialog exists, so it is checked before isShowing and
		// before the WebView lookup.
		MainLooper.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& webView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
	}

	/** Plays the pay page: it reports back to the callback URL. */
	private static String pagePaysBack() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = webView(dialog.getWindow().getDecorView());
		// Read before the redirect so the caller gets the pay page's URL, not the callback.
		String loaded = shadowOf(web).getLastLoadedUrl();
		// Calls the client hook directly to act as the page redirecting to the callback URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CALLBACK);
		return loaded;
	}

	/** Orders through PayApiV2 and opens the pay screen the order starts. */
	private PayActivity order(String amount) throws Exception {
		new PayApiV2().pay(host, amount, "100 gold", "gold pack", v2);
		// Also stops on a listener report, so an order the server refuses does not leave the wait
		// hanging.
		MainLooper.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null || !heard.isEmpty());
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewPay.SCHEME, intent.getAction());
		assertEquals("com.se.blueshit", intent.getPackage());
		// Robolectric only records started activities, so the pay screen is built from the
		// captured intent.
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	@Test
	public void anUnpaidOrderIsQueriedUntilTheCountRunsOutThenReportedAsAnError() throws Exception {
		PayActivity pay = order("600");
		assertEquals("Wallet balance", pay.titleTv.getText().toString());
		assertEquals("100 gold", pay.subjectTv.getText().toString());
		// An amount of "600" is shown as "6.0 yuan", that is 600 / 100.
		assertEquals("6.0 yuan", pay.amountTv.getText().toString());
		assertEquals(3, pay.contentLv.getAdapter().getCount());

		pay.payBtn.performClick();
		String orderId = PayFactory.getCurrentOrderId();
		// The default pay button loads the page with pt=1 for the current order.
		assertEquals("https://pay-api.example/pay.php?method=page&order_id=" + orderId + "&pt=1", pagePaysBack());
		MainLooper.waitFor(() -> !heard.isEmpty());
		assertEquals("[error -1 The payment could not be confirmed]", heard.toString());
		// The order never becomes paid, so pay.php is asked six times before the -1 error is
		// reported.
		assertEquals(6, StubServer.received("/pay.php").size());
		// The order update sent to the server carries the same pay type, 1, as the page's pt.
		assertEquals("1", StubServer.received("/payment/order/update").get(0).params.get("paytype"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aPaidOrderIsReportedAsPaid() throws Exception {
		PayActivity pay = order("600");
		pay.payBtn.performClick();
		// Marked paid before the redirect, so the first query succeeds and pay.php is hit only
		// once.
		StubServer.markPaid(PayFactory.getCurrentOrderId());
		pagePaysBack();
		MainLooper.waitFor(() -> !heard.isEmpty());
		assertEquals("[success " + PayFactory.getCurrentOrderId() + "]", heard.toString());
		assertEquals(1, StubServer.received("/pay.php").size());
	}

	@Test
	public void theCardFormRefusesEmptyAndMalformedInput() throws Exception {
		PayActivity pay = order("600");
		// moreTv opens the full list; row 1 leads to the card form, whose submit button is
		// btn_pay2.
		pay.moreTv.performClick();
		pay.contentLv.performItemClick(null, 1, 0);
		View submit = pay.findView("btn_pay2");
		submit.performClick();
		assertEquals("Enter the card number", ShadowToast.getTextOfLatestToast());
		pay.accountEt.setText("12345678901234567");
		submit.performClick();
		assertEquals("Enter the card password", ShadowToast.getTextOfLatestToast());
		// A 4-character password is refused as malformed, while the 18-character one below goes
		// through.
		pay.passwordEt.setText("1234");
		submit.performClick();
		assertEquals("Check the card number and password", ShadowToast.getTextOfLatestToast());
		pay.passwordEt.setText("123456789012345678");
		submit.performClick();
		String page = shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
		// The card form loads the page with pt=4 and passes the card number and password as query
		// parameters.
		assertTrue(page, page.endsWith("&pt=4&card=12345678901234567&card_psw=123456789012345678"));

		// closing goes back through the list to the card-less screen, then cancels
		pay.closeView.performClick();
		pay.closeView.performClick();
		pay.closeView.performClick();
		// Three closes produce a single cancel report, with code -2.
		assertEquals("[error -2 Payment cancelled]", heard.toString());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aServerErrorReachesOnPayError() throws Exception {
		// The amount "lots" makes the stub server answer with an error, whose code and message
		// reach onPayError unchanged.
		new PayApiV2().pay(host, "lots", "100 gold", "gold pack", v2);
		MainLooper.waitFor(() -> !heard.isEmpty());
		assertEquals("[error 40001 invalid amount]", heard.toString());
	}

	@Test
	public void theWalletAppPaysAndReportsBackToThePayScreen() throws Exception {
		PackageInfo wallet = new PackageInfo();
		wallet.packageName = "com.sina.weibo";
		wallet.versionCode = 200;
		// Registering the wallet package, version 200, is what lets the notice link start the
		// wallet app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
		PayActivity pay = order("600");
		pay.noticeTv.performClick();
		Intent toWallet = shadowOf(pay).getNextStartedActivity();
		assertEquals(WeiboPay.ACTIVITY_WEIBO_PAY, toWallet.getAction());
		assertEquals("com.sina.weibo", toWallet.getPackage());
		// The intent is aimed at the wallet package and carries the signed-in app key.
		assertEquals("appkey-1", toWallet.getStringExtra(WeiboPay.APP_KEY));

		// The wallet's reply arrives as a new PayActivity intent; error code 1 is reported as a -2
		// cancel.
		Intent cancelled = new Intent(host, PayActivity.class).putExtra("_weibo_appPackage", "com.sina.weibo")
				.putExtra("_weibo_transaction", "t1").putExtra("_weibo_resp_errcode", 1);
		Robolectric.buildActivity(PayActivity.class, cancelled).setup();
		assertEquals("[error -2 Payment cancelled]", heard.toString());
		// an answer without its transaction is refused, and its empty screen closes
		Intent unknown = new Intent(host, PayActivity.class).putExtra("_weibo_appPackage", "com.sina.weibo");
		assertTrue(Robolectric.buildActivity(PayActivity.class, unknown).setup().get().isFinishing());
		// The refused answer adds no report.
		assertEquals(1, heard.size());

		// Paid before the success reply, so the confirmation query finds the order paid.
		StubServer.markPaid(PayFactory.getCurrentOrderId());
		Intent paid = new Intent(host, PayActivity.class).putExtra("_weibo_appPackage", "com.sina.weibo")
				.putExtra("_weibo_transaction", "t2").putExtra("_weibo_resp_errcode", 0);
		final PayActivity callback = Robolectric.buildActivity(PayActivity.class, paid).setup().get();
		MainLooper.waitFor(() -> heard.size() == 2);
		assertEquals("success " + PayFactory.getCurrentOrderId(), heard.get(1));
		assertTrue(callback.isFinishing());
	}

	@Test
	public void backOnTheOldPayPageGoesBackThenCancelsOnce() throws Exception {
		// The old API shows the pay page in a dialog over the host, with no separate pay screen.
		new PayAPI().pay(host, "500", "coins", v1);
		payPageOpens();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = webView(dialog.getWindow().getDecorView());
		// Two history entries let the WebView go back, so the first back press moves back a page
		// and does not cancel.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("https://pay-api.example/pay.php?step=2");
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertTrue(heard.isEmpty());
		dialog.onBackPressed();
		// Drains the main looper so the cancel report is delivered before it is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[error Payment cancelled]", heard.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theOldPathOrdersAndOpensThePayPage() throws Exception {
		new PayAPI().pay(host, "300", "coins", v1);
		payPageOpens();
		String page = pagePaysBack();
		assertTrue(page, page.startsWith("https://pay-api.example/pay.php?method=page&order_id=order-"));
		// The order id is cut from the page URL's order_id parameter and must match the one
		// reported as paid.
		assertEquals("success " + page.replaceAll(".*order_id=([^&]*).*", "$1"), heard.get(0));

		// A negative amount is refused by the server and reported through the V1 message.
		new PayAPI().pay(host, "-5", "coins", v1);
		MainLooper.waitFor(() -> heard.size() == 2);
		assertEquals("error invalid amount", heard.get(1));

		// payInActivity starts PayUI, which opens the same pay page and finishes after the success
		// report.
		new PayAPI().payInActivity(host, "300", "coins", v1);
		PayUI ui = Robolectric.buildActivity(PayUI.class, shadowOf(host).getNextStartedActivity()).setup().get();
		payPageOpens();
		pagePaysBack();
		assertTrue(heard.get(2), heard.get(2).startsWith("success order-"));
		assertTrue(ui.isFinishing());
	}
}
