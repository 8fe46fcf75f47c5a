/*
 * Robolectric tests cover the friend selection screen, the invite screen and the forum page. Each
 * screen is opened through its public API or an intent, built from the captured intent, and
 * checked once its list adapter is set, because the adapter only appears after the stub server's
 * friend list arrives. The tests check the pinyin ordering and search, the selection limit and the
 * submit label, and how the chosen users reach the caller. They also check the invite request and
 * the result passed through handleSngCallBack, plus back navigation through the forum WebView's
 * history.
 */
package com.sina.mgp.sdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.sina.mgp.sdk.api.InteractionAPI;
import com.sina.mgp.sdk.api.SelectUserApi;
import com.sina.mgp.sdk.api.callback.InviteCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import testutil.MainLooper;
import testutil.Sessions;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sina.mgp.sdk.Session")
public class SocialScreensTest {
	Activity host;

	@Before
	public void setUp() throws Exception {
		Sessions.signedIn("appkey-1", "42", "token-42");
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Turns users into their names so a whole list, header rows included, compares as one string.
	 */
	private static List<String> names(List<WeiboUser> users) {
		List<String> names = new ArrayList<String>();
		for (WeiboUser user : users)
			names.add(user.getUserName());
		return names;
	}

	/**
	 * maxCount caps how many users can be chosen; the listener copies the chosen users into the
	 * caller's list so the test can read them after the screen closes.
	 */
	private SelectUserUI openSelect(int maxCount, final List<WeiboUser> chosen) throws Exception {
		SelectUserApi api = new SelectUserApi();
		api.setMaxCount(maxCount);
		api.setSelectListener(new SelectUserApi.OnSelectUserListener() {
			public void onSelect(List<WeiboUser> userList) {
				chosen.addAll(userList);
			}
		});
		api.startSelectUser(host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		final SelectUserUI screen = Robolectric.buildActivity(SelectUserUI.class, intent).setup().get();
		// The adapter is set only once the friend list has loaded.
		MainLooper.waitFor(() -> screen.listviewFriend.getAdapter() != null);
		return screen;
	}

	@Test
	public void selectShowsPlayedFriendsInPinyinOrderSearchesAndDeliversTheChosen() throws Exception {
		List<WeiboUser> chosen = new ArrayList<WeiboUser>();
		SelectUserUI screen = openSelect(2, chosen);
		// played friends, sorted by pinyin with a header row before each letter
		assertEquals("[Bob, Bob, lisi, 李四, zhangsan, 张三]", names(screen.listUser).toString());
		// The selection screen asks the server for the appbilateral list, while the invite screen
		// below asks for appnobilateral.
		assertEquals("appbilateral", StubServer.received("/appsvc/appsvc.php").get(0).params.get("cmd"));

		// "zs" finds 张三 by its pinyin initials; clearing the text brings back all six rows.
		screen.etSearch.setText("zs");
		assertEquals("[张三]", names(screen.listUser).toString());
		screen.etSearch.setText("");
		assertEquals(6, screen.listUser.size());

		ListView list = screen.listviewFriend;
		// Positions 1, 3 and 5 are the users after each header row; the third pick is dropped
		// because at most 2 may be chosen.
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 3, 0);
		list.performItemClick(null, 5, 0);
		assertEquals("[Bob, 李四]", names(screen.listSelectedUser).toString());
		// The button label shows the chosen count over the maximum, here 2/2.
		assertEquals("确定(2/2)", screen.btnSubmit.getText().toString());

		screen.btnSubmit.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[Bob, 李四]", names(chosen).toString());
		// The chosen users keep their server ids; Bob is 1002.
		assertEquals("1002", chosen.get(0).getUserId());
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void selectConfirmedWithNothingChosenDeliversNothing() throws Exception {
		List<WeiboUser> chosen = new ArrayList<WeiboUser>();
		SelectUserUI screen = openSelect(2, chosen);
		// With nothing chosen the button is disabled, and the click below still finishes the
		// screen without calling the listener.
		assertFalse(screen.btnSubmit.isEnabled());
		screen.btnSubmit.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(chosen.isEmpty());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void inviteShowsFriendsToInviteSearchesAndSendsTheInvite() throws Exception {
		new InteractionAPI().invateUI(host, "come play", null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		final InviteFriendUI screen = Robolectric.buildActivity(InviteFriendUI.class, intent).setup().get();
		MainLooper.waitFor(() -> screen.listviewFriend.getAdapter() != null);
		assertEquals("appnobilateral", StubServer.received("/appsvc/appsvc.php").get(0).params.get("cmd"));
		assertTrue(names(screen.listUser).containsAll(java.util.Arrays.asList("anna", "王五", "Zoe")));
		assertFalse(names(screen.listUser).contains("Bob"));
		// Row 0 is a header row, drawn with the sinasdk_contact_title background.
		View header = screen.listviewFriend.getAdapter().getView(0, null, screen.listviewFriend);
		assertEquals(screen.getResources().getIdentifier("sinasdk_contact_title", "drawable", screen.getPackageName()),
				shadowOf(header.getBackground()).getCreatedFromResId());

		screen.etSearch.setText("wangwu");
		assertEquals("[王五]", names(screen.listUser).toString());
		// nothing chosen: nothing is sent
		screen.btnSubmit.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(StubServer.received("/api/mgp/friend/invite.json").isEmpty());
		assertFalse(screen.isFinishing());

		// After the search only 王五 is left, so position 0 is that user and not a header.
		screen.listviewFriend.performItemClick(null, 0, 0);
		assertEquals("[王五]", names(screen.listSelectedUser).toString());
		screen.btnSubmit.performClick();
		MainLooper.waitFor(() -> screen.isFinishing());
		StubServer.Call sent = StubServer.received("/api/mgp/friend/invite.json").get(0);
		// uids holds the chosen user's id, and the URL-encoded data field carries the invite
		// message.
		assertEquals("1005", sent.params.get("uids"));
		assertTrue(java.net.URLDecoder.decode(sent.params.get("data"), "UTF-8").contains("come play"));

		Intent result = shadowOf(screen).getResultIntent();
		// Holds the uids and names handed to onSucess, so they can be checked after the callback.
		final String[][] told = new String[2][];
		new InteractionAPI().handleSngCallBack(InteractionAPI.requestCode_invite, shadowOf(screen).getResultCode(),
				result, new InviteCallBack() {
					public void onSucess(String[] uids, String[] names) {
						told[0] = uids;
						told[1] = names;
					}

					public void onFail() {
					}
				});
		assertArrayEquals(new String[] { "1005" }, told[0]);
		// The callback gets the chosen id but an empty names array.
		assertArrayEquals(new String[0], told[1]);
	}

	@Test
	public void forumPageLoadsItsUrlAndBackGoesThroughTheHistory() {
		// The forum page takes its URL from the SNG_KEY_INVITEURL extra.
		Intent intent = new Intent(host, WeibaUI.class).putExtra("SNG_KEY_INVITEURL", "https://mgp-api.example/forum");
		WeibaUI screen = Robolectric.buildActivity(WeibaUI.class, intent).setup().get();
		WebView web = screen.webview;
		assertEquals("https://mgp-api.example/forum", shadowOf(web).getLastLoadedUrl());
		// the page links on to a topic
		shadowOf(web).pushEntryToHistory("https://mgp-api.example/forum");
		shadowOf(web).pushEntryToHistory("https://mgp-api.example/forum/topic");
		screen.findView("sinasdk_btn_back").performClick();
		// The first back press goes back one page in the WebView's history and keeps the screen
		// open; the second finishes it.
		assertEquals("https://mgp-api.example/forum", web.getUrl());
		assertFalse(screen.isFinishing());
		screen.findView("sinasdk_btn_back").performClick();
		assertTrue(screen.isFinishing());
	}
}
