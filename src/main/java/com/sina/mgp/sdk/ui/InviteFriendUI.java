/*
 * Shows an activity where the signed-in user picks up to a maximum number of friends (ten by
 * default) and sends them one invitation. Friends come from a network request into in-memory lists
 * and are shown in a list with a side bar and a search box that filters by name or pinyin. Each
 * pick adds a removable avatar chip to a horizontal strip. Network callbacks post message codes to
 * mHandler, which updates the views or finishes with a result. Views are looked up in initResource
 * before initEvent attaches listeners, and the lists created there must exist before initData's
 * load callback fills them.
 */
package com.sina.mgp.sdk.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.sina.mgp.framework.network.other.HttpError;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.sdk.api.AppUserAPI;
import com.sina.mgp.sdk.api.InteractionAPI;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.widget.SideBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请好友
 */
public class InviteFriendUI extends BaseActivity {
    ListView listviewFriend;
    EditText etSearch;
    Button btnSubmit;
    /**
     * Recipient ids that the invite reply listed as sent; rebuilt on each parsed reply and
     * returned to the caller as SNG_KEY_SUCCESS_IDS.
     */
    List<String> ids_success;
    /**
     * Ids from the reply's optional "failures" array, returned to the caller as SNG_KEY_FAIL_IDS;
     * empty when that array is absent.
     */
    List<String> ids_failed;
    View bottom;
    InviteFriendAdapter friendAdapter = null;
    HorizontalScrollView hsvSelected;
    LinearLayout containSeleted;
    /**
     * Ids sent in the latest invite request, in pick order.
     */
    String[] ids;
    SideBar sidebar;
    View btnDel;
    /**
     * Store named "invite" that maps each accepted recipient id to the time in milliseconds when
     * it was invited.
     */
    SharedPreferences preferences;
    String preferences_invite_id_key = "preferences_inviteid_key";

    /**
     * Caps both the selection size and how many ids go into listInviteUid; also shown as the
     * denominator on the submit button.
     */
    int inviteMaxCount = 10;  // 好友邀请最大数
    int commenUserCount = 0;  // 常用好友实际数量
    String inviteContent = ""; // 邀请内容
    String inviteUrl = "";     // 邀请URL
    String imageUrl = "";     //invite imageUrl

    /**
     * Message codes posted to mHandler from network callbacks, so view updates run on the thread
     * that created the handler.
     */
    private static final int msg_sucess_getdata = 1;
    private static final int msg_faile = 2;
    private static final int msg_sucess_invite = 3;
    /**
     * Backing list handed to the adapter; search and load change it in place, so
     * notifyDataSetChanged picks up the new contents.
     */
    List<WeiboUser> listUser = null;
    /**
     * Every loaded friend, preceded by the "-1" placeholder; the source that search filters.
     */
    List<WeiboUser> listAllUser = null;
    List<WeiboUser> listCommonUser = null; // 常用好友
    /**
     * Friends currently picked, in pick order; each has a chip in containSeleted tagged with its
     * id.
     */
    List<WeiboUser> listSelectedUser = null;
    List<String> listInstalledUserId;
    List<String> listInviteUid;
    /**
     * Own user id, filled from account in onCreate; the loader drops the friend entry with this
     * id.
     */
    String uid = "";
    AccountParameter account;

    /**
     * Rebuilds listUser from scratch on every change instead of narrowing its current contents, so
     * deleting characters widens the results again.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            listUser.clear();
            String words = s.toString().trim().toLowerCase();
            // The query is trimmed and lower-cased, and each field is lower-cased too, so matching
            // is a case-insensitive substring test on name, pinyin or short pinyin.
            if (!"".equalsIgnoreCase(words)) {
                for (int i = 0; i < listAllUser.size(); i++) {
                    // 去掉"全体好友"
                    if (!"-1".equalsIgnoreCase(listAllUser.get(i).getUserId())) {
                        if (listAllUser.get(i).getUserName().toLowerCase().contains(words)
                                || listAllUser.get(i).getUserNamePinyin().toLowerCase().contains(words)
                                || listAllUser.get(i).getUserNamePinyinSimple().toLowerCase().contains(words)) {
                            listUser.add(listAllUser.get(i));
                        }
                    }
                }
                friendAdapter.notifyDataSetChanged();
                // While a filter is active the side bar is hidden and the clear button shown; the
                // empty branch reverses this.
                sidebar.setVisibility(View.GONE);
                btnDel.setVisibility(View.VISIBLE);
            } else {
                // 搜索恢复
                listUser.addAll(listCommonUser);
                // With the common section re-added above, this appends the full section, restoring
                // the layout the loader builds.
                listUser.addAll(listAllUser);
                friendAdapter.notifyDataSetChanged();
                sidebar.setVisibility(View.VISIBLE);
                btnDel.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Records the user as selected and appends a chip; the chip's tag is the user id, which
     * removeView and the item-click handler use to find it again.
     */
    final void addView(WeiboUser user) {

        listSelectedUser.add(user);
        LinearLayout view = new LinearLayout(getApplicationContext());
        view.setTag(user.getUserId());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER_VERTICAL);
        ImageView img = new ImageView(getApplicationContext());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setTag("circle");
        img.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
        // Tapping a chip deselects that user and refreshes the submit button's count.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(v);
                setBtnStatus();
            }
        });

        view.addView(img, new LinearLayout.LayoutParams(dip2px(50), dip2px(50)));

        ImageDisplayer.load(img, user.getAvarar(), getDrawable("sinasdk_mgp_icon_user1"));
        containSeleted.addView(view);
        // Scrolls the strip to its right end so the newest chip is visible.
        hsvSelected.fullScroll(View.FOCUS_RIGHT);

    }

    /**
     * True only when both strings are non-empty and their first characters match ignoring case,
     * e.g. "apple" and "Ant" give true, while an empty string always gives false.
     */
    final boolean compareFirstChar(String one, String other) {
        boolean flag = false;
        if (!TextUtils.isEmpty(one) && !TextUtils.isEmpty(other)) {
            flag = one.substring(0, 1).equalsIgnoreCase(other.substring(0, 1));
        }

        return flag;
    }


    /**
     * Strips every "Z" before parsing with the given pattern, then formats the parsed date with
     * that same pattern; on a parse failure the stack trace is printed and null returned.
     */
    public static String getFormatTime(String pubtime, String format) {
        SimpleDateFormat formatDate = new SimpleDateFormat(format);
        Date formatDateTime = null;
        try {
            formatDateTime = formatDate.parse(pubtime.replace("Z", ""));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (formatDateTime != null) {
            formatDate = new SimpleDateFormat(format);
            return formatDate.format(formatDateTime);
        }
        return null;
    }

    /**
     * Returns null for a null date; initData calls this with "yyyyMMdd".
     */
    public static String getFormatTime(Date formatDateTime, String format) {
        if (formatDateTime == null) {
            return null;
        }
        SimpleDateFormat formatDate = new SimpleDateFormat(format);
        return formatDate.format(formatDateTime);
    }

    /**
     * Linear search comparing ids ignoring case; returns the first matching position, or -1 when
     * the list or id is null or nothing matches.
     */
    final int indexOfUser(List<WeiboUser> listTemp, String uid) {
        int index = -1;
        if (listTemp != null && uid != null) {
            for (int i = 0; i < listTemp.size(); i++) {
                if (listTemp.get(i).getUserId().equalsIgnoreCase(uid)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Copies the selected ids into ids in pick order, then sends a single request carrying
     * inviteContent and imageUrl, both read from the launching intent in initData.
     */
    final void invite() {
        int length = listSelectedUser.size();
        ids = new String[length];
        for (int i = 0; i < length; i++) {
            ids[i] = listSelectedUser.get(i).getUserId();
        }

        new InteractionAPI().invate(ids, inviteContent, imageUrl, new WeiboListener() {
            @Override
            public void onStart() {
                showLoading("邀请发送中...");
            }

            @Override
            public void onError(String error) {
                // The error text from the request is shown first; the handler then shows its
                // generic failure message and hides the loading view.
                showMsg(error);
                mHandler.sendEmptyMessage(msg_faile);
            }

            @Override
            public void onComplete(String result) {
                // "invitation" is required, so a reply without it falls into the catch and counts
                // as a failure; a missing "recipient_id" is added as an empty string.
                try {
                    ids_success = new ArrayList<String>();
                    JSONObject object = new JSONObject(result);
                    JSONArray data = object.getJSONArray("invitation");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject invitation = data.getJSONObject(i);
                        ids_success.add(invitation.optString("recipient_id"));
                    }
                    // Each accepted id is stored with the current time in milliseconds, all in a
                    // single commit.
                    SharedPreferences.Editor editor = preferences.edit();
                    for (String id : ids_success) {
                        editor.putLong(id, System.currentTimeMillis());
                    }
                    editor.commit();
                    data = object.optJSONArray("failures");
                    ids_failed = new ArrayList<String>();
                    if (data != null) {
                        int length = data.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject temp = data.getJSONObject(i);
                            ids_failed.add(temp.optString("uid"));
                        }
                    }
                    // Posted only after both id lists are built, because the handler reads them to
                    // fill the result extras.
                    mHandler.sendEmptyMessage(msg_sucess_invite);
                } catch (Exception e) {

                    mHandler.sendEmptyMessage(msg_faile);
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * The id comes from the chip's tag; a chip with no tag yields a null id, indexOfUser returns
     * -1, and only the view is removed.
     */
    final void removeView(View child) {
        String id = child.getTag() == null ? null : child.getTag().toString();
        int index = indexOfUser(listSelectedUser, id);
        if (index >= 0) {
            listSelectedUser.remove(index);
        }
        containSeleted.removeView(child);
    }

    /**
     * The label shows picks over the maximum, e.g. three picks give "确定(3/10)"; with none the
     * button is disabled, so an empty invite cannot be sent.
     */
    final void setBtnStatus() {
        if (listSelectedUser.size() > 0) {
            btnSubmit.setText("确定(" + listSelectedUser.size() + "/" + inviteMaxCount + ")");
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setText("确定(0/" + inviteMaxCount + ")");
            btnSubmit.setEnabled(false);
        }
    }


    protected int dip2px(int dip) {
        return ScreenUtils.dip2px(getApplicationContext(), dip);
    }

    @Override
    public void initData() {
        // The account is loaded first; without one the activity finishes instead of loading
        // friends.
        preferences = getSharedPreferences("invite", Context.MODE_PRIVATE);
        // Replaces the key field with today's date formatted as yyyyMMdd.
        preferences_invite_id_key = getFormatTime(new Date(System.currentTimeMillis()), "yyyyMMdd");
        listInstalledUserId = new ArrayList<String>();
        listInviteUid = new ArrayList<String>();
        account = AccountManager.getInstance().loadAccountParameter(getApplicationContext());

        AppUserAPI api = new AppUserAPI();
        if (account != null) {
            // The friend request runs asynchronously; the intent extras below are read right after
            // it is issued, without waiting for its reply.
            api.getUnUsedAllBilaterals(account.getAppKey(), new WeiboListener() {
                @Override
                public void onStart() {
                    showLoading("加载中...");
                }

                @Override
                public void onError(String error) {

                    // The raw error is turned into display text by getErrorMsg before it is shown.
                    String errMsg = getErrorMsg(error);
                    showMsg(errMsg);
                    hideLoading();
                }

                @Override
                public void onComplete(String result) {
                    // An answer that cannot be parsed is shown as an error, as onError does.
                    try {
                        JSONArray aryFriendLists = new JSONObject(result).getJSONArray("users");
                        JSONObject friendInfo = null;
                        WeiboUser user = null;
                        int length = aryFriendLists.length();
                        // All four lists are cleared first, so a repeated reply replaces earlier
                        // data instead of appending to it.
                        listUser.clear();
                        listCommonUser.clear();
                        listAllUser.clear();
                        listInviteUid.clear();
                        for (int i = 0; i < length; i++) {
                            friendInfo = aryFriendLists.getJSONObject(i);
                            user = new WeiboUser();
                            user.setUserId(friendInfo.optString("id"));
                            // The signed-in user's own entry is skipped only when uid is known;
                            // with an empty uid every entry is kept.
                            if (!TextUtils.isEmpty(uid) && uid.equalsIgnoreCase(user.getUserId())) {
                                continue;
                            }
                            // Missing fields become empty strings through optString; an "invited"
                            // value other than "1", including a missing one, marks the friend as
                            // not yet invited.
                            user.setUserName(friendInfo.optString("name"));
                            user.setAvarar(friendInfo.optString("avatar"));
                            //（0表示未邀请 ,1表示已邀请）
                            user.setInviteFlag(friendInfo.optString("invited").equalsIgnoreCase("1") ? true : false);
                            user.setFrequency(friendInfo.optLong("frequency"));
                            if (!friendInfo.isNull("sort")) {
                                // "sort" may arrive as a number or a string, so it goes through
                                // String.valueOf first; a missing or JSON-null one is left unset.
                                // A value that is not an integer throws here, and the catch below
                                // reports the answer as an error.
                                int sort = Integer.valueOf(String.valueOf(friendInfo.opt("sort")));
                                user.setSort(sort);
                            }
                            // Each friend goes into both sections, so the same WeiboUser object
                            // appears twice in listUser.
                            listAllUser.add(user);
                            listCommonUser.add(user);
                            // i counts raw array positions, including a skipped own entry, so if
                            // the own entry is among the first ten only nine ids are collected.
                            if (i < inviteMaxCount) {
                                listInviteUid.add(user.getUserId());
                            }
                        }
                        // add user=-1,存储未安装的邀请好友
                        user = new WeiboUser();
                        // The placeholder is marked invited, and search and item clicks both skip
                        // the "-1" id, so it can never be selected.
                        user.setUserId("-1");
                        user.setUserName("全体好友");
                        user.setUserNamePinyin("");
                        user.setAvarar("");
                        user.setInviteFlag(true);
                        user.setFrequency(0);
                        listAllUser.add(0, user);
                        listCommonUser.add(0, user);
                        // With three friends, each section holds four entries (placeholder plus
                        // three) and listUser holds eight.
                        listUser.addAll(listCommonUser);
                        listUser.addAll(listAllUser);
                        commenUserCount = 2;
                        hideLoading();
                        mHandler.sendEmptyMessage(msg_sucess_getdata);
                    } catch (Exception ex) {
                        // Sends the fixed error text from HttpError's table down the same onError
                        // path used for network errors.
                        onError(HttpError.errorDict.get(HttpError.error_12));
                    }
                }

            });
            // The invite extras are read only when an account exists; without one the activity is
            // finishing.
            inviteContent = getIntent().getStringExtra("SNG_KEY_INVITECONTENT");
            inviteUrl = getIntent().getStringExtra("SNG_KEY_INVITEURL");
            imageUrl = getIntent().getStringExtra("SNG_KEY_INVITE_IMAGE_URL");
            // A missing image URL becomes an empty string, so invite passes a non-null value.
            if (imageUrl == null) {
                imageUrl = "";
            }
        } else {
            finish();
        }

    }

    /**
     * Attaches listeners to views found in initResource, so it must run after that method.
     */
    public void initEvent() {
        etSearch.addTextChangedListener(textWatcher);
        btnSubmit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
        setBackButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back returns RESULT_CANCELED with the launching intent and no id extras.
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing the text fires textWatcher with an empty query, which restores both
                // sections and the side bar.
                etSearch.setText("");
            }
        });
        listviewFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond listUser's size are ignored entirely.
                if (position < listUser.size()) {
                    if (!"-1".equalsIgnoreCase(listUser.get(position).getUserId())) {
                        // Already-invited friends are refused first; an unselected friend is added
                        // while under the cap, otherwise the button shakes; a friend already
                        // picked is deselected through its chip, found by id tag.
                        if (listUser.get(position).isInviteFlag()) {
                            showMsg("今天已经邀请过我了...");
                        } else if (indexOfUser(listSelectedUser, listUser.get(position).getUserId()) < 0) {
                            if (listSelectedUser.size() < inviteMaxCount) {
                                addView(listUser.get(position));
                            } else {
                                btnSubmit.setAnimation(AnimationTools.getShake());
                            }
                        } else {

                            View v = containSeleted.findViewWithTag(listUser.get(position).getUserId());
                            removeView(v);
                        }
                    }
                    // Runs for the placeholder row too, so the label always matches
                    // listSelectedUser.
                    setBtnStatus();
                }
            }
        });
    }

    /**
     * Creates the lists and adapter and looks up views by resource name; the side bar stays hidden
     * until data arrives.
     */
    public void initResource() {
        listAllUser = new ArrayList<WeiboUser>();
        listUser = new ArrayList<WeiboUser>();
        listCommonUser = new ArrayList<WeiboUser>();
        listSelectedUser = new ArrayList<WeiboUser>();
        friendAdapter = new InviteFriendAdapter(getApplicationContext());
        listviewFriend = (ListView) findViewById(getId("sinasdk_invite_list"));
        bottom = findViewById(getId("sinasdk_bottom"));
        btnSubmit = (Button) findViewById(getId("sinasdk_btn_submit"));
        btnDel = (View) findViewById(getId("sinasdk_btn_delete"));
        btnDel.setVisibility(View.GONE);
        etSearch = (EditText) findViewById(getId("sinasdk_et_search"));
        listviewFriend.requestFocus();
        TextView txtOverlay = (TextView) findViewById(getId("sinasdk_inite_msg"));
        sidebar = (SideBar) findViewById(getId("sinasdk_sidebar"));
        hsvSelected = (HorizontalScrollView) findViewById(getId("sinasdk_hsv_selected"));
        containSeleted = (LinearLayout) findViewById(getId("sinasdk_container_selected"));
        showLoading("加载中...");
        sidebar.setVisibility(View.GONE);
        sidebar.setTextView(txtOverlay);
        setBtnStatus();
        setTitle("邀请好友");
    }

    /**
     * Overrides dispatchMessage, so each code is handled here before the base dispatch runs.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case msg_sucess_getdata:
                    // The adapter gets the same listUser instance, so later in-place edits by
                    // search show after notifyDataSetChanged.
                    friendAdapter.setItemList(listUser);
                    listviewFriend.setAdapter(friendAdapter);
                    // The list always holds the two "-1" placeholders after a successful load, so
                    // only the full section tells whether there is a real user.
                    if (listUser == null || listAllUser.size() <= 1) {
                        Toast.makeText(getApplicationContext(), "暂时还没有可邀请的好友..", Toast.LENGTH_LONG).show();
                    }
                    sidebar.setVisibility(View.VISIBLE);
                    sidebar.setListView(listviewFriend);
                    hideLoading();
                    break;
                case msg_faile:
                    // Shared by request errors and replies that fail to parse.
                    showMsg("发送失败，请稍候再试...");
                    hideLoading();
                    break;
                case msg_sucess_invite:

                    hideLoading();
                    // RESULT_OK is set with the launching intent, and the two id arrays are then
                    // added to that same intent object before finishing.
                    InviteFriendUI.this.setResult(RESULT_OK, getIntent());
                    getIntent().putExtra("SNG_KEY_SUCCESS_IDS", ids_success.toArray(new String[ids_success.size()]));
                    getIntent().putExtra("SNG_KEY_FAIL_IDS", ids_failed.toArray(new String[ids_failed.size()]));
                    InviteFriendUI.this.finish();
                    break;
            }
            super.dispatchMessage(msg);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A layout id of 0 is taken as not found, and then no views, listeners or base setup are
        // created.
        int contentViewID = getLayout("sinasdk_mgp_invite_friend");
        try {
            // requestWindowFeature has to come before setContentView; any exception it throws is
            // only printed.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (contentViewID != 0) {
            setContentView(contentViewID);
            initResource();
            initEvent();
            super.onCreate(savedInstanceState);
            // account is assigned only in initData, so uid is filled here only if that ran before
            // this point; otherwise it stays empty and no own entry is skipped.
            if (account != null) {
                uid = account.getUserId();
            }
        }

    }

    /**
     * Does nothing, so a reload leaves the loaded lists as they are.
     */
    @Override
    protected void reLoad() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void release() {

    }

    @Override
    protected int preContentView() {
        // Always returns 0 to the base class.
        return 0;
    }
}
