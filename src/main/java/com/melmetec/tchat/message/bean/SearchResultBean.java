/*
 * A search result row for a conversation, with public fields and matching accessors; childrens
 * holds the matched messages. generateChildrenBean expands one row into one row per match. Each
 * new row is built by the copy constructor and then filled from its SearchData.
 */
package com.melmetec.tchat.message.bean;

import java.util.ArrayList;

public class SearchResultBean{
    public final static int TYPE_GROUP = 1;
    public final static int TYPE_P2P = 2;
    public final static int TYPE_METTING = 3;

    public long uaid;
    public long conversId;
    public int iconId;
    public int msgStatus;
    public String title;
    public String content;
    public String time;
    public int type;
    public ArrayList<SearchData> childrens = new ArrayList<SearchData>();


    public SearchResultBean() {
    }
    /*copy构造*/
    public SearchResultBean(SearchResultBean source)
    {
        // Copies only conversId, uaid, iconId, title and type. content and msgStatus keep their
        // defaults, childrens starts as a fresh empty list from its initializer, and time is set
        // to an empty string.
        this.conversId = source.conversId;
        this.uaid = source.uaid;

        this.iconId = source.iconId;
        this.title = source.title;
        this.type = source.type;

        this.time = "";
    }

    public long getUAID() {
        return uaid;
    }

    public void setUAID(long uaid) {
        this.uaid = uaid;
    }

    public long getConversId() {
        return conversId;
    }

    public void setConversId(long id) {
        this.conversId = id;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<SearchData> getChildrens() {
        return childrens;
    }

    public void setChildrens(ArrayList<SearchData> childrens) {
        this.childrens = childrens;
    }

    /**
     * Example: a row with three SearchData entries yields three rows, each holding one entry in
     * childrens and taking that entry's time, content, title and msgStatus. An empty childrens
     * gives an empty list, and the source row is not changed.
     */
    public ArrayList<SearchResultBean> generateChildrenBean()
    {
        ArrayList<SearchResultBean> ret = new ArrayList<SearchResultBean>();

        for(SearchData data : childrens)
        {
            SearchResultBean temp = new SearchResultBean(this);
            temp.childrens.add(data);
            temp.time = data.time;
            temp.content = data.content;
            temp.title = data.title;
            temp.msgStatus = data.msgStatus;
            ret.add(temp);
        }
        return ret;
    }

    public static class SearchData{
        public long rowId;
        public String title;
        public String content;
        public int msgType;
        public int msgStatus;
        public String time;
    }
}
