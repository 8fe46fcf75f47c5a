/*
 * A friend picker screen: it loads the signed-in account's mutual followers, shows them sorted by
 * pinyin with letter headers, and lets the user select up to a maximum and confirm. Start builds
 * the intent with a SelectUserOption, and onCreate reads it before any data is requested. The
 * WeiboListener parses the response into listAllUser, builds the visible listUser and posts a
 * message to mHandler, which binds the adapter and side bar. Item clicks and chip clicks keep
 * listSelectedUser and the chip row in step. Confirming passes the selection to SelectUserApi and
 * closes with RESULT_OK.
 */
package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.sdk.api.AppUserAPI;
import com.sina.mgp.sdk.api.FriendShipsAPI;
import com.sina.mgp.sdk.api.SelectUserApi;
import com.sina.mgp.sdk.api.SelectUserApi.PlayGameStatus;
import com.sina.mgp.sdk.api.SelectUserApi.SelectUserOption;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.widget.SideBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class SelectUserUI extends BaseActivity {
    /**
     * What codes for mHandler: confirm finished, list loaded, load failed.
     */
    private static final int msg_sucess_select = 3;

    private static final int msg_sucess_getdata = 1;

    private static final int msg_faile = 2;

    AccountParameter account;

    View bottom;

    View btnDel;

    Button btnSubmit;

    LinearLayout containSeleted;

    EditText etSearch;

    HorizontalScrollView hsvSelected;

    ListView listviewFriend;

    SideBar sidebar;

    /**
     * Intent extra key shared by start, which writes the option, and initOption, which reads it
     * back.
     */
    private static String bundleKey = "bundlekey_option";

    SelectUserOption option;

    InviteFriendAdapter friendAdapter = null;// 邀请好友适配器

    String preferences_invite_id_key = "preferences_inviteid_key";

    /**
     * Defaults to 10 and is replaced by the option's maximum in initOption; it caps
     * listSelectedUser and appears in the button text.
     */
    int selectMaxCount = 10; // 最多邀请好友数量

    /**
     * Starts at 0, and onComplete adds the "!" entry to listCommonUser only when this is above 0.
     */
    int commenUserCount = 0;// 常用联系人数量

    String inviteContent = "";

    String inviteUrl = "";

    String imageUrl = "";

    private PlayGameStatus gameStatus = PlayGameStatus.play;

    // 适配器数据
    List<WeiboUser> listUser = null;

    /**
     * Every loaded friend sorted by pinyin, with header entries inserted where the first letter
     * changes.
     */
    List<WeiboUser> listAllUser = null;

    List<WeiboUser> listCommonUser = null;

    List<String> listInstalledUserId;

    List<String> listInviteUid;

    String[] ids;

    /**
     * Users picked so far, in the order they were added; its order matches the chips in
     * containSeleted.
     */
    List<WeiboUser> listSelectedUser = null;

    String uid = "";

    // 邀请成功的用户id
    List<String> ids_success;

    // 邀请失败的用户id
    List<String> ids_failed;

    /**
     * Adds the user to the selection and appends a 50dp avatar chip tagged with the user id, so
     * removeView and findViewWithTag can find it by that id. Clicking the chip removes both the
     * chip and the selection entry.
     */
    final void addView(WeiboUser user) {
        listSelectedUser.add(user);
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setTag(user.getUserId());
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView view = new ImageView(getApplicationContext());
        view.setScaleType(ScaleType.CENTER_CROP);
        view.setTag("circle");
        view.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(v);
                setBtnStatus();
            }
        });
        layout.addView(view, new LinearLayout.LayoutParams(dip2px(50),
                dip2px(50)));
        ImageDisplayer.load(view, user.getAvarar(),
                getDrawable("sinasdk_mgp_icon_user1"));
        containSeleted.addView(layout);
        // Scrolls to the end so the newest chip is visible.
        hsvSelected.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    /**
     * Case-insensitive test on the first character only, e.g. "Li" and "liu" give true; false when
     * either string is null or empty, so a blank pinyin always starts a new group.
     */
    final boolean compareFirstChar(String str1, String str2) {
        if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
            return str1.substring(0, 1).equalsIgnoreCase(
                    str2.substring(0, 1));
        }
        return false;
    }

    /**
     * Parses pubtime with the pattern after removing every "Z", then formats the date back with
     * the same pattern. A parse failure is printed and gives null.
     */
    public static String getFormatTime(String pubtime, String dateFormat) {
        String finalTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = sdf.parse(pubtime.replace("Z", ""));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            sdf = new SimpleDateFormat(dateFormat);
            finalTime = sdf.format(date);
        }
        return finalTime;
    }

    public static String getFormatTime(Date date, String dateFormat) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    /**
     * Linear search by user id, ignoring case; -1 when nothing matches or either argument is null.
     */
    final int indexOfUser(List<WeiboUser> listUser, String userid) {
        if (listUser != null && userid != null) {
            for (int i = 0; i < listUser.size(); i++) {
                if (listUser.get(i).getUserId().equalsIgnoreCase(userid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Any failure, such as an intent with no extras, is printed and swallowed, so the defaults
     * stay: at most 10 users, with the play filter.
     */
    private void initOption() {
        try {
            option = (SelectUserOption) getIntent().getExtras()
                    .getSerializable(bundleKey);
            if (option != null) {
                selectMaxCount = option.getMaxCount();
                gameStatus = option.getPlayGameStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The RESULT_OK message is posted even for an empty selection, but setBtnStatus keeps the
     * button disabled then.
     */
    final void onSure() {
        if (listSelectedUser != null && listSelectedUser.size() > 0) {
            SelectUserApi.onSelectUser(listSelectedUser);
        }
        mHandler.sendEmptyMessage(msg_sucess_select);
    }

    /**
     * The chip's tag is the user id from addView; the chip is removed from the row even when no
     * matching selected user is found.
     */
    final void removeView(View v) {
        String id = v.getTag() == null ? null : v.getTag().toString();
        int index = indexOfUser(listSelectedUser, id);
        if (index >= 0) {
            listSelectedUser.remove(index);
        }
        containSeleted.removeView(v);
    }

    /**
     * Shows the count against the maximum, e.g. 3 of 10 selected gives "确定(3/10)", and enables
     * confirm only for a non-empty selection.
     */
    final void setBtnStatus() {
        if (listSelectedUser.size() > 0) {
            btnSubmit.setText("确定(" + listSelectedUser.size() + "/"
                    + this.selectMaxCount + ")");
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setText("确定(0/" + this.selectMaxCount + ")");
            btnSubmit.setEnabled(false);
        }
    }

    public static void start(Activity mActivity, SelectUserOption option) {
        Intent intent = new Intent(mActivity, SelectUserUI.class);
        intent.putExtra(bundleKey, option);
        mActivity.startActivity(intent);
    }

    @Override
    public void initData() {
        listInstalledUserId = new ArrayList<String>();
        listInviteUid = new ArrayList<String>();
        account = AccountManager.getInstance().loadAccountParameter(
                getApplicationContext());
        // 按游戏状态读取互粉好友：玩过的、没玩过的或全部
        AppUserAPI api = new AppUserAPI();
        FriendShipsAPI apiFriends = new FriendShipsAPI();
        // Without a stored account, no request is made and the screen closes.
        if (account == null) {
            finish();
        } else {
            switch (gameStatus) {
            case play:
                api.getUsedAllBilaterals(account.getAppKey(), weiboUserListner);
                break;
            case not_play:
                api.getUnUsedAllBilaterals(account.getAppKey(), weiboUserListner);
                break;
            default:
                apiFriends.getAllBilaterals(weiboUserListner);
                break;
            }
        }
    }

    WeiboListener weiboUserListner = new WeiboListener() {

        @Override
        public void onComplete(String response) {
            try {
                JSONObject object = new JSONObject(response);
                JSONArray arr = object.getJSONArray("users");
                if (arr != null) {
                    // 没有常用联系人时，不需要添加标签
                    if (commenUserCount > 0) {
                        listCommonUser.add(new WeiboUser("!"));
                    }
                    // 去除已安装的用户
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            String id = arr.getJSONObject(i).getString("id");
                            // Skips friends whose id is in listInstalledUserId; nothing in this
                            // class adds to that list.
                            if (listInstalledUserId.contains(id)) {
                                continue;
                            }
                            WeiboUser user = new WeiboUser(arr.getJSONObject(i));
                            listAllUser.add(user);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 按拼音排序，并在首字母变化处插入分组标签
                    Collections.sort(listAllUser);
                    // Walks backwards so an insert at i only shifts items already checked. Sorted
                    // pinyin [an, bo, bu]: i=2 matches, i=1 inserts a header before bo, i=0
                    // inserts one before an, giving [H, an, H, bo, bu]. An empty list skips the
                    // loop.
                    for (int i = listAllUser.size() - 1; i >= 0; i--) {
                        if (i > 0) {
                            String item1 = listAllUser.get(i - 1)
                                    .getUserNamePinyin();
                            String item2 = listAllUser.get(i).getUserNamePinyin();
                            if (!compareFirstChar(item1, item2)) {
                                listAllUser.add(i, new WeiboUser(listAllUser.get(
                                        i).getUserNamePinyin()));
                            }

                        } else {
                            listAllUser.add(i, new WeiboUser(listAllUser.get(i)
                                    .getUserNamePinyin()));
                        }

                    }
                    // The common users lead the list, ahead of the alphabetic groups.
                    listUser.addAll(listCommonUser);
                    listUser.addAll(listAllUser);
                    mHandler.sendEmptyMessage(msg_sucess_getdata);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(msg_faile);
            } finally {
                // Runs even when parsing fails, so the loading indicator never stays up; in that
                // case the failure message is posted instead of the data message.
                hideLoading();
            }
        }

        @Override
        public void onError(String error) {
            // Request errors only show the failure message; they do not hide the loading
            // indicator.
            mHandler.sendEmptyMessage(msg_faile);
        }

        @Override
        public void onStart() {
            showLoading("载入中，请稍候...");
        }

    };

    @SuppressWarnings("javadoc")
    protected int dip2px(int px) {
        return ScreenUtils.dip2px(getApplicationContext(), px);
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Rebuilds listUser on each keystroke. An empty or blank query restores the full list
            // with side bar; otherwise only listAllUser is searched, so common users never match.
            listUser.clear();
            String key = s.toString().trim().toLowerCase();
            if("".equalsIgnoreCase(key)) {
                listUser.addAll(listCommonUser);
                listUser.addAll(listAllUser);
                friendAdapter.notifyDataSetChanged();
                sidebar.setVisibility(View.VISIBLE);
                btnDel.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < listAllUser.size(); i++) {
                // Entries with id "-1" are skipped so that no header row appears among search
                // results.
                if("-1".equalsIgnoreCase(listAllUser.get(i).getUserId())) {
                    continue;
                }
                // Matches on a lowercase substring of the name, full pinyin or short pinyin, e.g.
                // "zh" matches pinyin starting "zhang".
                if (listAllUser.get(i).getUserName().toLowerCase()
                                .contains(key)
                        || listAllUser.get(i).getUserNamePinyin()
                                .toLowerCase().contains(key)
                        || listAllUser.get(i).getUserNamePinyinSimple()
                                .toLowerCase().contains(key)) {
                    listUser.add(listAllUser.get(i));
                }
            }
            friendAdapter.notifyDataSetChanged();
            // The letter side bar is hidden while results are filtered, and the clear button is
            // shown.
            sidebar.setVisibility(View.GONE);
            btnDel.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void initEvent() {
        etSearch.addTextChangedListener(textWatcher);
        // 确定按钮事件
        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                onSure();
            }
        });
        // 返回键事件
        setBackButtonListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Backing out returns RESULT_CANCELED with the original intent and does not call
                // SelectUserApi.
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        });
        btnDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        listviewFriend.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> viewParent, View view,
                    int position, long id) {
                // Ignores positions past the data, such as extra rows that the list view adds.
                if (position >= listUser.size()){
                    return;
                }
                // 头部tag被点中 不做任何操作
                if("-1".equalsIgnoreCase(listUser.get(position).getUserId())){
                    setBtnStatus();
                    return;
                }
                // 如果处于选中状态，则取消这条数据，否则添加进去
                if (indexOfUser(listSelectedUser, listUser.get(position)
                        .getUserId()) < 0) {
                    if (listSelectedUser.size() < selectMaxCount) {
                        addView(listUser.get(position));
                    } else {
                        // 按钮抖动提示
                        Animation mShakeAnim = AnimationTools.getShake();
                        btnSubmit.setAnimation(mShakeAnim);
                    }
                } else {
                    // findViewWithTag matches the chip by its exact user id.
                    removeView(containSeleted.findViewWithTag(listUser.get(
                            position).getUserId()));
                }
                setBtnStatus();
            }

        });
    }

    public void initResource() {
        // The lists must exist before data loads, because onComplete and the text watcher fill
        // them in place.
        listAllUser = new ArrayList<WeiboUser>();
        listUser = new ArrayList<WeiboUser>();
        listCommonUser = new ArrayList<WeiboUser>();
        listSelectedUser = new ArrayList<WeiboUser>();

        // 初始化控件
        friendAdapter = new InviteFriendAdapter(getApplicationContext());
        listviewFriend = (ListView) findViewById(getId("sinasdk_invite_list"));
        bottom = (View) findViewById(getId("sinasdk_bottom"));
        btnSubmit = (Button) findViewById(getId("sinasdk_btn_submit"));
        btnDel = (View) findViewById(getId("sinasdk_btn_delete"));
        btnDel.setVisibility(View.GONE);
        etSearch = (EditText) findViewById(getId("sinasdk_et_search"));
        listviewFriend.requestFocus();
        TextView invite_sidebar_msg = (TextView) findViewById(getId("sinasdk_inite_msg"));
        sidebar = (SideBar) findViewById(getId("sinasdk_sidebar"));
        hsvSelected = (HorizontalScrollView) findViewById(getId("sinasdk_hsv_selected"));
        containSeleted = (LinearLayout) findViewById(getId("sinasdk_container_selected"));
        showLoading("加载中...");
        // The side bar stays hidden until the data message shows it.
        sidebar.setVisibility(View.GONE);
        sidebar.setTextView(invite_sidebar_msg);
        // Runs after initOption, so the initial "确定(0/n)" text already uses the option's maximum.
        setBtnStatus();
        setTitle("选择好友");
    }

    @Override
    protected int preContentView() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int layout = getLayout("sinasdk_mgp_invite_friend");
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no layout found, nothing else runs, not even super.onCreate.
        if (layout != 0) {
            setContentView(layout);
            // Runs before super.onCreate so that gameStatus and selectMaxCount are set before
            // anything that runs there.
            initOption();
            initResource();
            initEvent();
            super.onCreate(savedInstanceState);
            // account is assigned only in initData, so uid stays empty unless that ran before this
            // point.
            if (account != null) {
                uid = account.getUserId();
            }
        }
    }

    /**
     * Created with the activity, so messages from the listener are handled on that thread, where
     * views may be changed.
     */
    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case msg_sucess_getdata:
                friendAdapter.setItemList(listUser);
                listviewFriend.setAdapter(friendAdapter);
                // An empty result still binds the adapter and shows the side bar, along with the
                // empty notice.
                if (listUser == null || listUser.size() < 1) {
                    showMsg("暂时还没有可使用的好友..");
                }
                sidebar.setVisibility(View.VISIBLE);
                sidebar.setListView(listviewFriend);
                hideLoading();
                break;
            case msg_faile:
                showMsg("载入失败，请稍候再试...");
                hideLoading();
                break;
            case msg_sucess_select:
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            }
            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void release() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void reLoad() {
    }

}
