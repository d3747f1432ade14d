package com.melmetec.tchat.contact.match;

/**
 * 一条检索结果，data 为匹配到的联系人。
 */
public class ContactMatchItem {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Keys compared in order by ContactMatchComparator, smaller first. A plain item has no match and
     * sorts after every matched one.
     */
    public int[] getSortKeys() {
        return new int[] {Integer.MAX_VALUE};
    }
}
