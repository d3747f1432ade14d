/*
 * Compares getSortKeys arrays element by element, smaller first, and counts items as equal when
 * the shorter array runs out. For example, {0,1,2,3} sorts before {0,2,0,3}.
 */
package com.melmetec.tchat.contact.filter;

import com.melmetec.tchat.contact.match.ContactMatchItem;

import java.util.Comparator;

/**
 * 检索结果排序：名字匹配在号码匹配之前；同类按匹配方式（汉字、全拼、首字母）、匹配起点、名字长度。
 */
public class ContactMatchComparator implements Comparator<ContactMatchItem> {

    @Override
    public int compare(ContactMatchItem lhs, ContactMatchItem rhs) {
        int[] l = lhs.getSortKeys();
        int[] r = rhs.getSortKeys();
        for (int i = 0; i < l.length && i < r.length; i++) {
            if (l[i] != r[i]) {
                return l[i] < r[i] ? -1 : 1;
            }
        }
        return 0;
    }
}
