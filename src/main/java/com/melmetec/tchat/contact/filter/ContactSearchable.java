package com.melmetec.tchat.contact.filter;

/**
 * 可检索的联系人列表
 */
public interface ContactSearchable {
    Filter2 getFilter();

    void filter(String keyword);
}
