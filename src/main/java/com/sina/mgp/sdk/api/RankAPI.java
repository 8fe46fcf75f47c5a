package com.sina.mgp.sdk.api;

import com.sina.mgp.framework.security.DigestUtil;
import com.sina.mgp.framework.utils.SystemApiUtil;
import com.sina.mgp.framework.utils.SystemDevice;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.bean.Score;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏积分接口
 */
public class RankAPI extends BaseApi {
    /**
     * Sent as "activity" by update only when greater than 0, so 0 or a negative value leaves the
     * parameter out.
     */
    private int activityType = 0; // 营销活动id
    /**
     * Scope values go to the server unchanged as the "scope" parameter; the numbers must match
     * what the rank endpoints expect.
     */
    public static final int SCOPE_FRIEND = 0;
    public static final int SCOPE_ALL = 1;
    public static final int SCOPE_ATTENTION = 2;
    public static final int RANKKEY_DEFAULT = 1;
    /**
     * Rank key 0 selects the total ranking, used by the queryTotalrank*, showTotalRank* and
     * showMyTotalRank* helpers.
     */
    public static final int RANKKEY_TOTAL = 0;
    /**
     * The query and show methods send "period" only when it is greater than 0, so this value
     * always leaves it out.
     */
    public static final int PERIOD_NEWEST = 0;
    /**
     * Adds receive_gift_status=1 to every query, show and showMyRank call while true; it stays set
     * until changed.
     */
    private boolean receive_gift = false;

    /**
     * Adds my_rank=1 only to show requests while true; query and showMyRank ignore it.
     */
    private boolean myrank = false;

    public String ch;

    public String c;

    /**
     * Computed once from the session context and cached. A null result is recomputed on the next
     * call.
     */
    public String getC() {
        if (c == null) {
            c = SystemApiUtil.getSign(Session.getInstance().getContext(), Session.getInstance().getContext()
                    .getPackageName());
        }
        return c;
    }

    /**
     * Channel is loaded once and cached, like getC. Both are used in the "c" value sent with score
     * uploads.
     */
    public String getCh() {
        if (ch == null) {
            ch = SystemDevice.loadChannel(Session.getInstance().getContext());
        }
        return ch;
    }

    private WeiboParameters wparams = null;

    /**
     * Returns the parameters of the last single-score update, or null if none was sent; other
     * requests do not set it.
     */
    public WeiboParameters getParams() {
        return wparams;
    }

    public boolean isMyrank() {
        return myrank;
    }

    public boolean isReceive_gift() {
        return receive_gift;
    }

    /**
     * 获取游戏的积分
     * @param rank_key 具体排行榜id
     * @param rank_group 排行组别
     * @param scope 0只显示好友列表，1显示全服和圈内好友列表，2显示关注用户
     * @param period (0最近一次排行生效，非0历史排行生效)
     * @param score 当前积分
     * @param listener
     */
    public void query(int rank_key, int rank_group, int scope, int period, int score, final WeiboListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.add("rank_key", rank_key);
        params.add("rank_group", rank_group);
        params.add("scope", scope);
        // A period of 0 or below is left out, so the newest period applies.
        if (period > 0)
            params.add("period", period);
        // A score of 0 is not sent at all, so the server cannot tell it from no score.
        if (score != 0)
            params.add("score", score); //0分不要传。
        if (receive_gift) {
            params.add("receive_gift_status", 1);//是否有伴手礼(发起挑战)。
        }
        // The request goes out with the default group value passed in by the caller.
        request(baseUrlSng + "mgp/rank/order.json", params, "GET", listener);
    }

    /**
     * 全服排名的个人对应排名
     * @param rank_key 具体排行id
     * @param rank_group 对应排行榜组别
     * @param score 当前积分
     * @param listener
     */
    public void queryInAll(int rank_key, int rank_group, int score, final WeiboListener listener) {
        query(rank_key, rank_group, RankAPI.SCOPE_ALL, PERIOD_NEWEST, score, listener);
    }

    /**
     * 全服排名的个人对应排名(对应default_rank_key组别)
     * @param rank_key 具体排行id
     * @param score 当前积分
     * @param listener
     */
    public void queryInAll(int rank_key, int score, final WeiboListener listener) {
        // Group 1 is the default group used by every overload without a rank_group argument.
        query(rank_key, 1, RankAPI.SCOPE_ALL, PERIOD_NEWEST, score, listener);
    }

    /**
     * 关注好友的某排名的个人对应排名
     * @param rank_key 具体排行id
     * @param rank_group 对应排行榜组别
     * @param score 当前积分
     * @param listener
     */
    public void queryInAttention(int rank_key, int rank_group, int score, final WeiboListener listener) {
        query(rank_key, rank_group, RankAPI.SCOPE_ATTENTION, PERIOD_NEWEST, score, listener);
    }

    /**
     * 关注好友的某排名的个人对应排名(对应default_rank_key组别)
     * @param rank_key 具体排行id
     * @param score 当前积分
     * @param listener
     */
    public void queryInAttention(int rank_key, int score, final WeiboListener listener) {
        query(rank_key, 1, RankAPI.SCOPE_ATTENTION, PERIOD_NEWEST, score, listener);
    }

    /**
     * 圈内好友的某排名的个人对应排名
     * @param rank_key 具体排行id
     * @param rank_group 对应排行榜组别
     * @param score 当前积分
     * @param listener
     */
    public void queryInFriend(int rank_key, int rank_group, int score, final WeiboListener listener) {
        query(rank_key, rank_group, RankAPI.SCOPE_FRIEND, PERIOD_NEWEST, score, listener);
    }

    /**
     * 圈内好友的某排名的个人对应排名(对应default_rank_key组别)
     * @param rank_key 具体排行id
     * @param score 当前积分
     * @param listener
     */
    public void queryInFriend(int rank_key, int score, final WeiboListener listener) {
        query(rank_key, 1, RankAPI.SCOPE_FRIEND, PERIOD_NEWEST, score, listener);
    }

    /**
     * 全服总排名的个人对应排名(rank_key=0)
     * @param rank_group 对应排行榜组别
     * @param score 当前积分
     * @param listener
     */
    public void queryTotalrankInAll(int rank_group, int score, final WeiboListener listener) {
        query(RankAPI.RANKKEY_TOTAL, rank_group, RankAPI.SCOPE_ALL, PERIOD_NEWEST, score, listener);
    }

    /**
     * 关注好友的总排名(rank_key=0)
     * @param rank_group 对应排行榜组别
     * @param score 当前积分
     * @param listener
     */
    public void queryTotalrankInAttention(int rank_group, int score, final WeiboListener listener) {
        query(RankAPI.RANKKEY_TOTAL, rank_group, RankAPI.SCOPE_ATTENTION, PERIOD_NEWEST, score, listener);
    }

    /**
     * 圈内好友的总排名(rank_key=0)
     * @param rank_group 对应排行榜组别
     * @param score 当前积分
     * @param listener
     */
    public void queryTotalrankInFriend(int rank_group, int score, final WeiboListener listener) {
        query(RankAPI.RANKKEY_TOTAL, rank_group, RankAPI.SCOPE_FRIEND, PERIOD_NEWEST, score, listener);
    }

    /**
     * 设置营销活动类型
     * @param type
     */
    public void setActivityType(int type) {
        activityType = type;
    }

    public void setMyrank(boolean myrank) {
        this.myrank = myrank;
    }

    public void setReceive_gift(boolean receive_gift) {
        this.receive_gift = receive_gift;
    }

    /**
     * 显示游戏排行榜
     * @param rank_key 具体排行id
     * @param rank_group 对应排行榜组别
     * @param scope SCOPE_FRIEND:只显示好友列表;SCOPE_ALL:显示全服和圈内好友列表;
     * SCOPE_ATTENTION:显示关注用户
     * @param period 0最近一次排行生效，非0历史排行生效
     * @param count
     * @param page
     * @param listener
     */
    public void show(int rank_key, int rank_group, int scope, int period, int count, int page,
                     final WeiboListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.add("rank_key", rank_key);
        params.add("rank_group", rank_group);
        params.add("scope", scope);
        if (period > 0)
            params.add("period", period);
        if (receive_gift) {
            params.add("receive_gift_status", 1);//是否有伴手礼(发起挑战)。
        }
        // Only this endpoint takes my_rank. It asks for the caller's own row.
        if (myrank)//只拿自己对应的一条排行关系。
            params.add("my_rank", 1);
        params.add("count", count);
        params.add("page", page);
        request(baseUrlSng + "mgp/rank/show.json", params, "GET", listener);
    }

    /**
     * 显示自己的排名
     * @param rank_key 排行榜id，
     * @param rank_group 组别id
     * @param scope 排行范围
     * @param period 期数
     */
    public void showMyRank(int rank_key, int rank_group, int scope, int period, final WeiboListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.add("rank_key", rank_key);
        params.add("rank_group", rank_group);
        params.add("scope", scope);
        if (period > 0)
            params.add("period", period);
        if (receive_gift) {
            params.add("receive_gift_status", 1);//是否有伴手礼(发起挑战)。
        }
        request(baseUrlSng + "mgp/rank/my_rank.json", params, "GET", listener);
    }

    /**
     * 显示自己在全服中的独立积分数据。
     * @param rank_key 具体排行id
     * @param rank_group 组别id
     * @param count 未使用
     * @param page 未使用
     * @param listener
     */
    public void showMyRankInAll(int rank_key, int rank_group, int count, int page, final WeiboListener listener) {
        showMyRank(rank_key, rank_group, RankAPI.SCOPE_ALL, PERIOD_NEWEST, listener);
    }

    /**
     * 显示自己在全服中的独立积分数据。(对应default_rank_key组别)
     * @param rank_key 具体排行id
     * @param count 未使用
     * @param page 未使用
     * @param listener
     */
    public void showMyRankInAll(int rank_key, int count, int page, final WeiboListener listener) {
        showMyRank(rank_key, 1, RankAPI.SCOPE_ALL, PERIOD_NEWEST, listener);
    }

    /**
     * 显示关注中的好友某排行自己的独立积分数据。
     * @param rank_key 具体排行id
     * @param rank_group 组别id
     * @param count 未使用
     * @param page 未使用
     * @param listener
     */
    public void showMyRankInAttention(int rank_key, int rank_group, int count, int page, final WeiboListener listener) {
        showMyRank(rank_key, rank_group, RankAPI.SCOPE_ATTENTION, PERIOD_NEWEST, listener);
    }

    /**
     * 显示关注中的好友某排行自己的独立积分数据。(对应default_rank_key组别)
     * @param rank_key 具体排行id
     * @param count 未使用
     * @param page 未使用
     * @param listener
     */
    public void showMyRankInAttention(int rank_key, int count, int page, final WeiboListener listener) {
        showMyRank(rank_key, 1, RankAPI.SCOPE_ATTENTION, PERIOD_NEWEST, listener);
    }

    /**
     * 显示圈内好友某排行自己的独立积分数据。
     * @param rank_key 具体排行id
     * @param rank_group 组别id
     * @param count 未使用
     * @param page 未使用
     * @param listener
     */
    public void showMyRankInFriend(int rank_key, int rank_group, int count, int page, final WeiboListener listener) {
        showMyRank(rank_key, rank_group, RankAPI.SCOPE_FRIEND, PERIOD_NEWEST, listener);
    }

    /**
     * 显示圈内好友某排行自己的独立积分数据。(对应default_rank_key组别)
     * @param rank_key 具体排行id
     * @param count 未使用
     * @param page 未使用
     * @param listener
     */
    public void showMyRankInFriend(int rank_key, int count, int page, final WeiboListener listener) {
        showMyRank(rank_key, 1, RankAPI.SCOPE_FRIEND, PERIOD_NEWEST, listener);
    }

    /**
     * 显示历史期数自己在全服中的总积分数据
     * @param rankGroup
     * @param period 历史期数
     * @param count 未使用
     * @param page 未使用
     * @param listener
     */
    public void showMyTotalRankInAllForHistory(int rankGroup, int period, int count, int page,
                                               final WeiboListener listener) {
        // Unlike the other showMyRank helpers, these pass the caller's period through, so a value
        // of 0 or below means the newest period.
        showMyRank(RankAPI.RANKKEY_TOTAL, rankGroup, RankAPI.SCOPE_ALL, period, listener);
    }

    /**
     * 显示历史期数自己在关注用户中的总积分数据
     * @param rankGroup
     * @param period 历史期数
     * @param count 未使用
     * @param page 未使用
     * @param listener
     */
    public void showMyTotalRankInAttentionForHistory(int rankGroup, int period, int count, int page,
                                                     final WeiboListener listener) {
        showMyRank(RankAPI.RANKKEY_TOTAL, rankGroup, RankAPI.SCOPE_ATTENTION, period, listener);
    }

    /**
     * 显示历史期数自己在圈内好友的总积分数据
     * @param rankGroup
     * @param period 历史期数
     * @param count 未使用
     * @param page 未使用
     * @param listener
     */
    public void showMyTotalRankInFriendForHistory(int rankGroup, int period, int count, int page,
                                                  final WeiboListener listener) {
        showMyRank(RankAPI.RANKKEY_TOTAL, rankGroup, RankAPI.SCOPE_FRIEND, period, listener);
    }

    /**
     * 显示全服排行及当前用户积分
     * @param rank_key
     * @param rank_group
     * @param count
     * @param page
     * @param listener
     */
    public void showRankInAll(int rank_key, int rank_group, int count, int page, final WeiboListener listener) {
        show(rank_key, rank_group, RankAPI.SCOPE_ALL, PERIOD_NEWEST, count, page, listener);
    }

    /**
     * 显示全服排行(对应default_rank_key组别)及当前用户积分
     * @param rank_key
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showRankInAll(int rank_key, int count, int page, final WeiboListener listener) {
        show(rank_key, 1, RankAPI.SCOPE_ALL, PERIOD_NEWEST, count, page, listener);
    }

    /**
     * 显示历史期数全服排行(对应default_rank_key组别)及当前用户积分
     * @param rank_key
     * @param period 历史期数
     * @param count 显示条数
     * @param page 页数
     * @param listener
     */
    public void showRankInAllForHistory(int rank_key, int period, int count, int page,
                                        final WeiboListener listener) {
        // The ForHistory helpers pass period through, so a period of 0 or below gives the newest
        // ranking.
        show(rank_key, 1, RankAPI.SCOPE_ALL, period, count, page, listener);
    }

    /**
     * 显示关注用户某排行及当前用户积分
     * @param rank_key
     * @param rank_group
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showRankInAttention(int rank_key, int rank_group, int count, int page, final WeiboListener listener) {
        show(rank_key, rank_group, RankAPI.SCOPE_ATTENTION, PERIOD_NEWEST, count, page, listener);
    }

    /**
     * 显示关注用户某排行(对应default_rank_key组别)及当前用户积分
     * @param rank_key
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showRankInAttention(int rank_key, int count, int page, final WeiboListener listener) {
        show(rank_key, 1, RankAPI.SCOPE_ATTENTION, PERIOD_NEWEST, count, page, listener);
    }

    /**
     * 显示历史期数关注用户某排行(对应default_rank_key组别)及当前用户积分
     * @param rank_key
     * @param period 历史期数
     * @param count 显示条数
     * @param page 页数
     * @param listener
     */
    public void showRankInAttentionForHistory(int rank_key, int period, int count, int page,
                                              final WeiboListener listener) {
        show(rank_key, 1, RankAPI.SCOPE_ATTENTION, period, count, page, listener);
    }

    /**
     * 显示圈内用户某排行及当前用户积分
     * @param rank_key
     * @param rank_group
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showRankInFriend(int rank_key, int rank_group, int count, int page, final WeiboListener listener) {
        show(rank_key, rank_group, RankAPI.SCOPE_FRIEND, RankAPI.PERIOD_NEWEST, count, page, listener);
    }

    /**
     * 显示圈内用户某排行(对应default_rank_key组别)及当前用户积分
     * @param rank_key
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showRankInFriend(int rank_key, int count, int page, final WeiboListener listener) {
        show(rank_key, 1, RankAPI.SCOPE_FRIEND, RankAPI.PERIOD_NEWEST, count, page, listener);
    }

    /**
     * 显示历史期数圈内用户某排行(对应default_rank_key组别)及当前用户积分
     * @param rank_key
     * @param period 历史期数
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showRankInFriendForHistory(int rank_key, int period, int count, int page,
                                           final WeiboListener listener) {
        show(rank_key, 1, RankAPI.SCOPE_FRIEND, period, count, page, listener);
    }

    /**
     * 显示全服总积分
     * @param rankGroup
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showTotalRankInAll(int rankGroup, int count, int page, final WeiboListener listener) {
        show(RankAPI.RANKKEY_TOTAL, rankGroup, RankAPI.SCOPE_ALL, RankAPI.PERIOD_NEWEST, count, page, listener);
    }

    /**
     * 显示历史期数全服总积分
     * @param rankGroup
     * @param period 历史期数
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showTotalRankInAllForHistory(int rankGroup, int period, int count, int page,
                                             final WeiboListener listener) {
        show(RankAPI.RANKKEY_TOTAL, rankGroup, RankAPI.SCOPE_ALL, period, count, page, listener);
    }

    /**
     * 显示关注用户总积分
     * @param rankGroup
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showTotalRankInAttention(int rankGroup, int count, int page, final WeiboListener listener) {
        show(RankAPI.RANKKEY_TOTAL, rankGroup, RankAPI.SCOPE_ATTENTION, RankAPI.PERIOD_NEWEST, count, page, listener);
    }

    /**
     * 显示历史期数关注用户总积分
     * @param rankGroup
     * @param period 历史期数
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showTotalRankInAttentionForHistory(int rankGroup, int period, int count, int page,
                                                   final WeiboListener listener) {
        show(RankAPI.RANKKEY_TOTAL, rankGroup, RankAPI.SCOPE_ATTENTION, period, count, page, listener);
    }

    /**
     * 显示圈内好友总积分
     * @param rankGroup
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showTotalRankInFriend(int rankGroup, int count, int page, final WeiboListener listener) {
        show(RankAPI.RANKKEY_TOTAL, rankGroup, RankAPI.SCOPE_FRIEND, RankAPI.PERIOD_NEWEST, count, page, listener);
    }

    /**
     * 显示历史期数圈内好友总积分
     * @param rankGroup
     * @param period 历史期数
     * @param count 显示条数
     * @param page 当前页数
     * @param listener
     */
    public void showTotalRankInFriendForHistory(int rankGroup, int period, int count, int page,
                                                final WeiboListener listener) {
        show(RankAPI.RANKKEY_TOTAL, rankGroup, RankAPI.SCOPE_FRIEND, period, count, page, listener);
    }

    /**
     * 保存游戏的积分
     * @param rank_key 具体排行id
     * @param rank_group 组别id
     * @param score 当前积分
     * @param gameid 游戏id
     * @param listener
     */
    public void update(int rank_key, int rank_group, int score, String gameid, final WeiboListener listener) {
        // The parameters are kept in the wparams field instead of a local, so getParams can return
        // them after the call.
        wparams = new WeiboParameters();
        wparams.add("rank_key", rank_key);
        wparams.add("rank_group", rank_group);
        wparams.add("game_id", gameid);
        wparams.add("score", score);
        // Activity is sent only when set above 0.
        if (activityType > 0)
            wparams.add("activity", activityType);

        wparams.add("ch", getCh());
        // "c" is the hash of channel, then score, then sign, joined as strings. For channel "x",
        // score 120 and sign "y" the input is "x120y". The server compares it against the score
        // that is sent, so the order must not change.
        wparams.add("c", DigestUtil.digest(getCh() + score + getC()));

        request(baseUrlSng + "mgp/rank/update_score.json", wparams, "POST", listener);
    }

    /**
     * 上传排行积分
     * @param rank_key 具体排行id
     * @param score 当前积分
     * @param gameid 游戏id
     * @param listener
     */
    public void update(int rank_key, int score, String gameid, final WeiboListener listener) {
        update(rank_key, 1, score, gameid, listener);
    }

    /**
     * 上传全服排行(对应default_rank_key组别)积分
     * @param score 当前积分
     * @param gameid 游戏id
     * @param listener
     */
    public void update(int score, String gameid, final WeiboListener listener) {
        update(1, score, gameid, listener);
    }

    /**
     * 上传游戏多个排名积分
     * @param scores 积分
     * @param gameid 游戏id
     * @param listener
     */
    public void update(List<Score> scores, String gameid, final WeiboListener listener) {
        // Any failure while building this request, including a null list, is caught and only
        // printed. No request is sent and the listener is never called.
        WeiboParameters params = new WeiboParameters();
        params.add("game_id", gameid);

        try {
            JSONArray scoreTotal = new JSONArray();
            for (Score score : scores) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("rank_key", score.getRankKey());
                jsonObj.put("rank_group", score.getRankGroup());
                jsonObj.put("score", score.getScore());
                scoreTotal.put(jsonObj);
            }

            // The JSON array is URL-encoded here before it is added, e.g.
            // [{"rank_key":1,"rank_group":1,"score":5}].
            params.add("data", URLEncoder.encode(scoreTotal.toString(), "utf-8"));
            if (activityType > 0)
                params.add("activity", activityType);

            params.add("ch", getCh());
            // Unlike the single update, no score goes into the hash input, only channel then sign.
            params.add("c", DigestUtil.digest(getCh() + getC()));
            request(baseUrlSng + "mgp/rank/update_score_multi.json", params, "POST", listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
