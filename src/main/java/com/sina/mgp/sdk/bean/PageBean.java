/*
 * Serializable paging state: whether more results follow, and a total count. They default to false
 * and 0 until set, and RecommendGames extends this class.
 */
package com.sina.mgp.sdk.bean;

import java.io.Serializable;

public class PageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean has_more;

    private int total_number;

    public int getTotal_number() {
        return total_number;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

}
