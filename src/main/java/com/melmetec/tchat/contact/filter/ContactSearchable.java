/*
 * Lists implement this to expose their AsyncFilter and start a search by keyword.
 */
package com.melmetec.tchat.contact.filter;

/**
 * 可检索的联系人列表
 */
public interface ContactSearchable {
    AsyncFilter getFilter();

    void filter(String keyword);
}
