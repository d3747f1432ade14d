/*
 * Orders strings or SelectAbleData by name pinyin through PinyinComparator's shared helpers; any
 * other object counts as null pinyin.
 */
package com.melmetec.tchat.contact.filter;

import java.util.Comparator;

/**
 * 联系人按首字母、拼音排序（'#' 排在最后）。
 */
public class ContactComparator implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {
        return PinyinComparator.comparePinyin(PinyinComparator.keyOf(lhs), PinyinComparator.keyOf(rhs));
    }
}
