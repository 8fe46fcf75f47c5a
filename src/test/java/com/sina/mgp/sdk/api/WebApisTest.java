/*
 * Checks each web API class against StubServer by running a call, reading the answer through a
 * testutil Heard listener and then inspecting the request the server recorded. Each test starts
 * signed in with a different user id and token. The checks cover the parameters each call sends,
 * such as access token, appkey and signature, and the data the server sends back. Later tests
 * check how BaseApi.WeiboHttpListenerImpl turns error bodies into onError, and how a downloaded
 * notification page is shown in a dialog's WebView.
 */
package com.sina.mgp.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.webkit.WebView;

import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.other.HttpError;
import com.sina.mgp.framework.security.DigestUtil;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.sdk.controller.exception.NotifactionException;
import com.sina.mgp.sdk.controller.listener.NotificationListener;
import com.sina.mgp.sdk.controller.notification.WebViewNotification;
import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.Accounts;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testutil.Heard;
import testutil.MainLooper;
import testutil.Sessions;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sina.mgp.sdk.Session")
public class WebApisTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The counter is static so it outlives each test instance; since JUnit makes a new instance
	 * per test, every test gets the next id.
	 */
	static int users;
	String uid;
	String token;

	@Before
	public void setUp() throws Exception {
		// Pre-increment makes the first test use uid "4201" and token "token-4201", the next
		// "4202", and so on.
		uid = String.valueOf(4200 + ++users);
		token = "token-" + uid;
		Sessions.signedIn("appkey-1", uid, token);
	}

	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}

	/**
	 * Returns the latest call to a path; an index error is thrown if none was recorded.
	 */
	private static StubServer.Call last(String path) throws Exception {
		List<StubServer.Call> calls = StubServer.received(path);
		return calls.get(calls.size() - 1);
	}

	@Test
	public void usersAreShownByIdAndNameAndTheirSettingsKept() throws Exception {
		Heard byId = new Heard();
		new UsersAPI().show(77L, byId);
		assertEquals(77, json(byId.answer()).getLong("id"));
		StubServer.Call call = last("/api/2/users/show.json");
		assertEquals(token, call.params.get("access_token"));
		assertEquals("appkey-1", call.params.get("appkey"));

		Heard byName = new Heard();
		new UsersAPI().showByName("ann", byName);
		assertEquals("ann", json(byName.answer()).getString("screen_name"));

		Heard update = new Heard();
		// Turning the gift setting off makes it read 0, while the message setting reads 1 until it
		// too is turned off.
		new UsersAPI().updateReceiveGiftStatus(uid, false, update);
		update.answer();
		assertTrue(last("/api/mgp/user/update_receive_gift").params.containsKey("signature"));
		Heard gift = new Heard();
		new UsersAPI().showReceiveGiftStatus(uid, gift);
		assertEquals(0, json(gift.answer()).getInt("setting_value"));
		Heard message = new Heard();
		new UsersAPI().showReceiveMessageStatus(uid, message);
		assertEquals(1, json(message.answer()).getInt("setting_value"));
		Heard messageOff = new Heard();
		new UsersAPI().updateReceiveMessageStatus(uid, false, messageOff);
		messageOff.answer();
		Heard message2 = new Heard();
		new UsersAPI().showReceiveMessageStatus(uid, message2);
		assertEquals(0, json(message2.answer()).getInt("setting_value"));
	}

	@Test
	public void systemCallsReachTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Heard activate = new Heard();
		// activate sends the appkey it is given, "appkey-2", rather than the signed-in one,
		// together with cmd "sngactivate".
		new SystemAPI().activate(token, "appkey-2", activate);
		JSONObject activated = json(activate.answer()).getJSONObject("params");
		assertEquals("sngactivate", activated.getString("cmd"));
		assertEquals("appkey-2", activated.getString("appkey"));
		Heard version = new Heard();
		new SystemAPI().checkVersion(app, version);
		JSONObject versionParams = json(version.answer()).getJSONObject("params");
		assertEquals("appversioninfo", versionParams.getString("cmd"));
		assertEquals("com.se.blueshit", versionParams.getString("packageName"));
		Heard start = new Heard();
		// The count 2 is sent as the string "2" under need_power.
		new SystemAPI().startGame(start, 2);
		assertEquals("2", json(start.answer()).getJSONObject("params").getString("need_power"));
		Heard suggest = new Heard();
		new SystemAPI().suggest("more levels", "123", suggest);
		JSONObject suggestParams = json(suggest.answer()).getJSONObject("params");
		assertEquals("more levels", suggestParams.getString("content"));
		assertEquals("123", suggestParams.getString("moble"));
	}

	@Test
	public void messagesAreFetchedByTypeWithMaxIdAdvancing() throws Exception {
		Heard first = new Heard();
		// getSystemMsg asks for type 1 from max_id "0", while getAllMsg sends no type. After all
		// three messages come back, the next request carries max_id "1003" and gets none.
		new SystemAPI().getSystemMsg(first);
		org.json.JSONArray typeOne = json(first.answer()).getJSONArray("messages");
		assertEquals("1 message of type 1", typeOne.length() + " message of type " + typeOne.getJSONObject(0).getInt("type"));
		assertEquals("0", last("/api/mgp/notification/show").params.get("max_id"));
		Heard all = new Heard();
		new SystemAPI().getAllMsg(all);
		assertEquals(3, json(all.answer()).getJSONArray("messages").length());
		assertFalse(last("/api/mgp/notification/show").params.containsKey("type"));
		Heard second = new Heard();
		new SystemAPI().getAllMsg(second);
		assertEquals(0, json(second.answer()).getJSONArray("messages").length());
		assertEquals("1003", last("/api/mgp/notification/show").params.get("max_id"));
	}

	@Test
	public void archiveIsWrittenThenReadBackAndAMissingOneIsAnError() throws Exception {
		// With no archive stored yet, the not-found error lands in the listener's error field, so
		// the test waits on ended() instead of an answer.
		Heard missing = new Heard();
		new ArchiveAPI().load(missing);
		MainLooper.waitFor(missing.ended());
		assertEquals("archive not found", json(missing.error).getString("error"));

		Heard update = new Heard();
		new ArchiveAPI().update("level=3&coins=50", update);
		update.answer();
		Heard load = new Heard();
		new ArchiveAPI().load(load);
		// Stored content comes back URL-encoded: "=" as %3D and "&" as %26.
		assertEquals("level%3D3%26coins%3D50", json(load.answer()).getString("content"));
		Heard keyed = new Heard();
		// The keyed form stores under "slot2" apart from the default archive, and show reads it
		// back by that key with the user's uid.
		new ArchiveAPI().update("slot2", "x", keyed);
		keyed.answer();
		Heard show = new Heard();
		new ArchiveAPI().show("slot2", show);
		assertEquals("x", json(show.answer()).getString("content"));
		assertEquals(uid, last("/api/mgp/archive/get.json").params.get("uid"));

		// After logout, load reports the same not-found error.
		AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
		Heard signedOut = new Heard();
		new ArchiveAPI().load(signedOut);
		MainLooper.waitFor(signedOut.ended());
		assertEquals("archive not found", json(signedOut.error).getString("error"));
	}

	@Test
	public void powerIsAddedSubtractedAndSynced() throws Exception {
		Heard add = new Heard();
		// Adding 5 and then subtracting 2 leaves 3, and sync reports that same total.
		new PowerAPI().add(5, add);
		assertEquals(5, json(add.answer()).getInt("power"));
		Heard subtract = new Heard();
		new PowerAPI().subtract(2, subtract);
		assertEquals(3, json(subtract.answer()).getInt("power"));
		Heard sync = new Heard();
		new PowerAPI().sync(sync);
		assertEquals(3, json(sync.answer()).getInt("power"));
	}

	@Test
	public void statusIsPostedAndAPictureUploaded() throws Exception {
		Heard card = new Heard();
		new StatusAPI().update("won!", "39.9", "116.4", card);
		JSONObject params = json(card.answer()).getJSONObject("params");
		assertEquals("won!", params.getString("status"));
		assertEquals("39.9", params.getString("lat"));

		File picture = tmp.newFile("pic.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// The server reports the uploaded part "pic" by its byte count, 5000.
		out.write(new byte[5000]);
		out.close();
		Heard upload = new Heard();
		new StatusAPI().upload("look", picture.getPath(), null, null, upload);
		JSONObject echo = json(upload.answer());
		assertEquals(5000, echo.getJSONObject("files").getInt("pic"));
		// Only the start of the status is fixed by this check.
		assertTrue(echo.getJSONObject("params").getString("status").startsWith("look"));
	}

	@Test
	public void friendsAreListedAllAndByWhetherTheyPlayed() throws Exception {
		Heard all = new Heard();
		new FriendShipsAPI().getAllBilaterals(all);
		assertEquals(6, json(all.answer()).getJSONArray("users").length());
		Heard played = new Heard();
		new FriendShipsAPI().getAppFriendInfos("appkey-1", 42L, 10, 1, true, played);
		assertEquals("张三", json(played.answer()).getJSONArray("users").getJSONObject(0).getString("screen_name"));
		Heard ids = new Heard();
		new FriendShipsAPI().bilateralIds(42L, 10, 1, ids);
		assertEquals(1001, json(ids.answer()).getJSONArray("ids").getLong(0));
		Heard notPlayed = new Heard();
		new AppUserAPI().getUnUsedAllBilaterals("appkey-1", notPlayed);
		assertEquals("anna", json(notPlayed.answer()).getJSONArray("users").getJSONObject(0).getString("name"));
		// The app-user call goes to /appsvc/appsvc.php with the signed-in token.
		assertEquals(token, last("/appsvc/appsvc.php").params.get("access_token"));
	}

	@Test
	public void recentlyActiveFriendsIdsAreHeardAtMostCount() throws Exception {
		final String[] heard = new String[1];
		// The array slot lets the anonymous listener hand its answer out. A failure also writes a
		// non-null value, so the wait ends either way.
		new FriendShipsAPI().bilateral_latest(42L, 2, new HttpAsyncListener<String>() {
			public void onStart() {
			}

			public void onSuccess(String answer) {
				heard[0] = answer;
			}

			public void onFailure(Throwable t, String message) {
				heard[0] = "failed " + message;
			}
		});
		MainLooper.waitFor(() -> heard[0] != null);
		assertEquals("[1001,1002]", json(heard[0]).getJSONArray("ids").toString());
		StubServer.Call call = last("/api/2/friendships/friends/bilateral/latest.json");
		// Joining the method and three parameters checks all four in one assertion: a GET with uid
		// 42, the token and "appkey-1".
		assertEquals("GET 42 " + token + " appkey-1", call.method + " " + call.params.get("uid") + " "
				+ call.params.get("access_token") + " " + call.params.get("appkey"));
	}

	@Test
	public void giftIsGivenThenShownAndReceivedByItsReceiver() throws Exception {
		Heard give = new Heard();
		// Two gifts go to user 9001, and their ids are taken from the replies.
		new GiftAPI().give(9001L, 3, "for you", 2, give);
		long id = json(give.answer()).getJSONObject("gift").getLong("id");
		Heard second = new Heard();
		new GiftAPI().give(9001L, 3, "and more", 2, second);
		long id2 = json(second.answer()).getJSONObject("gift").getLong("id");

		// Signing in as receiver 9001 lists the gifts from the first user, uid, in the order they
		// were given.
		Accounts.signedIn(RuntimeEnvironment.getApplication(), "appkey-1", "9001", "token-9001");
		Heard unreceived = new Heard();
		new GiftAPI().getAllUnreceivedGift(10, 1, unreceived);
		JSONObject gift = json(unreceived.answer()).getJSONArray("gifts").getJSONObject(0);
		assertEquals(uid, gift.getString("from"));
		assertEquals("for you", gift.getString("description"));
		Heard receive = new Heard();
		// The ids are sent comma-joined as gift_ids and come back in the same order.
		new GiftAPI().receive(new int[] { (int) id, (int) id2 }, receive);
		assertEquals("[" + id + "," + id2 + "]", json(receive.answer()).getJSONArray("received").toString());
		assertEquals(id + "," + id2, last("/api/mgp/gift/receive_batch.json").params.get("gift_ids"));
	}

	@Test
	public void invitationsAndShowOffsReachTheServer() throws Exception {
		Heard invite = new Heard();
		// Receiver ids are joined with commas into uids.
		new InteractionAPI().invate(new String[] { "1004", "777" }, "join me", invite);
		invite.answer();
		assertEquals("1004,777", last("/api/mgp/friend/invite.json").params.get("uids"));

		Heard message = new Heard();
		new InteractionAPI().showOffByMessage(new String[] { "1001" }, "beat that", "", message);
		// The data parameter arrives URL-encoded, so it is decoded before searching for the text.
		assertTrue(java.net.URLDecoder.decode(json(message.answer()).getJSONObject("params").getString("data"), "UTF-8")
				.contains("beat that"));
		Heard feed = new Heard();
		new InteractionAPI().showOffByFeed(new String[] { "Bob" }, "new record", null, feed);
		// The feed text gets "@" plus each name appended, so "new record" with one name gives "new
		// record @Bob".
		assertEquals("new record @Bob", json(feed.answer()).getJSONObject("params").getString("status"));
	}

	@Test
	public void scoreIsUpdatedWithItsChecksumThenRanked() throws Exception {
		RankAPI rank = new RankAPI();
		Heard update = new Heard();
		rank.update(7, 120, "game-1", update);
		update.answer();
		StubServer.Call call = last("/api/mgp/rank/update_score.json");
		// The c parameter is DigestUtil.digest over getCh(), the score 120 and getC() joined in
		// that order, which yields 32 characters.
		assertEquals(DigestUtil.digest(rank.getCh() + 120 + rank.getC()),
				call.params.get("c"));
		assertEquals(32, call.params.get("c").length());

		Heard show = new Heard();
		new RankAPI().showRankInAll(7, 10, 1, show);
		assertTrue(json(show.answer()).getJSONArray("ranks").toString().contains("\"score\":120"));
		Heard mine = new Heard();
		rank.showMyRankInAll(7, 10, 1, mine);
		assertEquals(120, json(mine.answer()).getInt("score"));
		Heard order = new Heard();
		// queryInAll sends rank key 7, score 200 and SCOPE_ALL.
		rank.queryInAll(7, 200, order);
		order.answer();
		StubServer.Call query = last("/api/mgp/rank/order.json");
		assertEquals("7 200 " + RankAPI.SCOPE_ALL, query.params.get("rank_key") + " " + query.params.get("score") + " "
				+ query.params.get("scope"));
	}

	@Test
	public void recommendedGamesAreParsedWithTheirUsers() throws Exception {
		// The one-element array carries the parsed bean out of the anonymous listener for the wait
		// to poll.
		final com.sina.mgp.sdk.bean.RecommendGames[] games = new com.sina.mgp.sdk.bean.RecommendGames[1];
		new RecommendAPI().getRecommendGame(new com.sina.mgp.framework.network.other.HttpListener<com.sina.mgp.sdk.bean.RecommendGames>() {
			public void onStart() {
			}

			public void onSuccess(com.sina.mgp.sdk.bean.RecommendGames t) {
				games[0] = t;
			}

			public void onFailure(com.sina.mgp.framework.network.other.ErrorObject errorObj) {
			}
		});
		MainLooper.waitFor(() -> games[0] != null);
		assertEquals(3, games[0].getRecommendGames().size());
		assertEquals("Sky Run", games[0].getRecommendGames().get(0).getGame().getAppName());
		assertEquals("张三", games[0].getRecommendGames().get(0).getUsers().get(0).getUserName());
		assertEquals(token, last("/api/mgp/app/recommend.json").params.get("access_token"));
	}

	@Test
	public void listenersTurnErrorAndNonJsonAnswersIntoOnError() {
		Heard heard = new Heard();
		// A body holding an "error" field goes to onError unchanged, even when it arrives through
		// onSuccess.
		new BaseApi.WeiboHttpListenerImpl(heard).onSuccess("{\"error\":\"bad\",\"error_code\":1}");
		assertEquals("{\"error\":\"bad\",\"error_code\":1}", heard.error);
		Heard html = new Heard();
		// A body that is not JSON becomes the fixed message for error_12, and no response is kept.
		new BaseApi.WeiboHttpListenerImpl(html).onSuccess("<html/>");
		assertEquals(HttpError.errorDict.get(HttpError.error_12), html.error);
		assertNull(html.response);
		Heard refused = new Heard();
		// On failure, the message string is passed to onError as it is.
		new BaseApi.WeiboHttpListenerImpl(refused).onFailure(new Exception(), "{\"message\":\"busy\"}");
		assertEquals("{\"message\":\"busy\"}", refused.error);
	}

	@Test
	public void notificationPageIsDownloadedAndShown() throws Exception {
		// Every callback writes done[0], so any outcome ends the wait, and an error or empty
		// result shows up in the path assertion.
		final String[] done = new String[1];
		WebViewNotification.getInstance().downloadContent(new NotificationListener() {
			public void onStart() {
			}

			public void onDownloadding(String url) {
			}

			public void onComplete(String path) {
				done[0] = path;
			}

			public void onError(NotifactionException e) {
				done[0] = "error " + e.getMessage();
			}

			public void onEmptyMessage() {
				done[0] = "empty";
			}
		});
		MainLooper.waitFor(() -> done[0] != null);
		// The page is saved as notifacation.html in the RESURCE directory, holds the token and was
		// fetched with id "1001".
		File page = new File(DirectoryManager.getInstance().getDir(DirType.RESURCE), "notifacation.html");
		assertEquals(page.getAbsolutePath(), done[0]);
		assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains(token));
		assertTrue(last("/notification/page.html").params.get("id").equals("1001"));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(WebViewNotification.getInstance().hasNotification(activity));
		WebViewNotification.getInstance().showNotification(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The WebView id is looked up by resource name in the activity's package at run time.
		WebView web = (WebView) dialog.findViewById(activity.getResources().getIdentifier("sinasdk_paydialog_webView",
				"id", activity.getPackageName()));
		// The dialog loads the saved page as a file URL.
		assertEquals("file://" + page.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
	}
}
