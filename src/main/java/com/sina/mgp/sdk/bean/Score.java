/*
 * Serializable leaderboard score entry with a leaderboard key and group, which both default to 1,
 * and a score, which defaults to 0.
 */
package com.sina.mgp.sdk.bean;

import java.io.Serializable;

public class Score implements Serializable {
    /**
     * Explicit value; changing it breaks deserializing Score objects written earlier.
     */
    private static final long serialVersionUID = -8833412312871984571L;
    private int rankKey = 1;
    private int rankGroup = 1;

    private int score;

    /**
     * 构造方法
     */
    public Score() {

    }

    /**
     * 构造方法
     * 
     * @param rankKey 排行榜标识
     * @param rankGroup 多组标识
     * @param score 分数
     */
    public Score(int rankKey, int rankGroup, int score) {
        // No range check is made, so zero or negative keys and groups are stored as given in place
        // of the defaults of 1.
        this.rankKey = rankKey;
        this.rankGroup = rankGroup;
        this.score = score;
    }

    public int getRankGroup() {
        return rankGroup;
    }

    public int getRankKey() {
        return rankKey;
    }

    public int getScore() {
        return score;
    }

    public void setRankGroup(int rankGroup) {
        this.rankGroup = rankGroup;
    }

    public void setRankKey(int rankKey) {
        this.rankKey = rankKey;
    }

    public void setScore(int score) {
        this.score = score;
    }

}
