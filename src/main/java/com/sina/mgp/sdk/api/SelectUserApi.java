/*
 * Opens a user-picker screen and returns the chosen users to the game. startSelectUser copies the
 * instance's maxCount and playGameStatus into a SelectUserOption and passes it to SelectUserUI.
 * Selected users come back through the static onSelectUser, which calls the listener registered
 * with setSelectListener. The listener list is static, so it is shared by all instances, and it
 * should be set before a selection is delivered.
 */
package com.sina.mgp.sdk.api;

import android.app.Activity;

import com.sina.mgp.sdk.ui.SelectUserUI;
import com.sina.mgp.sdk.ui.WeiboUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择用户的api
 *
 */
public class SelectUserApi extends BaseApi {
    /**
     * 玩游戏的状态
     */
    public static enum PlayGameStatus {
        /**全部*/
        all,
        /**玩过游戏*/
        play,
        /**没有玩过游戏*/
        not_play
    };

    /**
     * 关注的关系
     */
    public static enum Relationship {
        /**双向所有*/
        bilaterals,
        /**粉丝*/
        fans,
        /**关注*/
        followers
    };

    /**选择用户的设置*/
    public static class SelectUserOption implements Serializable {
        private static final long serialVersionUID = 1L;
        /**最大选圈内好友数量*/
        private int        maxCount         = 1;

        /**是否是玩过游戏的*/
        private PlayGameStatus  playGameStatus   = PlayGameStatus.play;

        /**关注的关系*/
        private Relationship relationship     = Relationship.bilaterals;

        public int getMaxCount() {
            return maxCount;
        }

        public PlayGameStatus getPlayGameStatus() {
            return playGameStatus;
        }

        public Relationship getRelationship() {
            return relationship;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setPlayGameStatus(PlayGameStatus playGameStatus) {
            this.playGameStatus = playGameStatus;
        }

        public void setRelationship(Relationship relationship) {
            this.relationship = relationship;
        }

    }

    private int                                                    maxCount       = 1;                                                   //最大选圈内好友数量
    private PlayGameStatus                                         playGameStatus = PlayGameStatus.play;                                 //是否是玩过游戏的
    public static List<SelectUserApi.OnSelectUserListener> listListener;

    /**
     * 选择用户的回调
     * */
    public static abstract class OnSelectUserListener {
        public abstract void onSelect(List<WeiboUser> userList);
    }

    /**
     * Each registered listener is called once with the list, and the list is then cleared, so a
     * listener fires for at most one delivery. If no listener was ever set, the call does nothing.
     */
    public static void onSelectUser(List<WeiboUser> listUser) {
        if (null != listListener) {
            for (int i = 0; i < listListener.size(); i++) {
                listListener.get(i).onSelect(listUser);
            }
            listListener.clear();
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public PlayGameStatus getPlayGameStatus() {
        return playGameStatus;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setPlayGameStatus(PlayGameStatus playGameStatus) {
        this.playGameStatus = playGameStatus;
    }

    /**
     * Clearing first leaves only the new listener registered. Because the list is static, a call
     * on any instance replaces the one set by another.
     */
    public void setSelectListener(OnSelectUserListener onCloseListnere) {
        if (listListener == null) {
            listListener = new ArrayList<SelectUserApi.OnSelectUserListener>();
        } else {
            listListener.clear();
        }
        listListener.add(onCloseListnere);
    }

    /**
     * 开始选择用户
     * @param activity 
     */
    public void startSelectUser(Activity activity) {
        // relationship is not copied, so the option always keeps its default bilaterals; maxCount
        // defaults to 1 and playGameStatus to play.
        SelectUserOption option = new SelectUserOption();
        option.setMaxCount(maxCount);
        option.setPlayGameStatus(playGameStatus);

        SelectUserUI.start(activity, option);
    }
}
