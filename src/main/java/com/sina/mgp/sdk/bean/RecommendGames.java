/*
 * Page of recommended games: the paging flags from PageBean plus a list of RecommendGame entries,
 * which is null until set.
 */
package com.sina.mgp.sdk.bean;

import java.util.List;

public class RecommendGames extends PageBean {

    private static final long serialVersionUID = 1L;

    /**
     * The field is package-private rather than private, so classes in this package can read it
     * directly.
     */
    List<RecommendGame> recommendGames;

    public List<RecommendGame> getRecommendGames() {
        return recommendGames;
    }

    public void setRecommendGames(List<RecommendGame> recommendGames) {
        this.recommendGames = recommendGames;
    }

}
