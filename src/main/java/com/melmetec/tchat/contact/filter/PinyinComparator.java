/*
 * A key that is null, empty or starts with a non-letter sorts after every key starting with A to
 * Z. Within each group, keys compare case-insensitively, with null treated as empty. So "li"
 * precedes "Wang", which precedes "#8", while null precedes "#8".
 */
package com.melmetec.tchat.contact.filter;

import java.util.Comparator;

/**
 * 按拼音排序：字母开头的按字母（忽略大小写），其余（'#'）排在最后。
 * Compares pinyin strings, or SelectAbleData by their name pinyin.
 */
public class PinyinComparator implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePinyin(keyOf(lhs), keyOf(rhs));
    }

    static String keyOf(Object o) {
        if (o instanceof String) {
            return (String) o;
        }
        if (o instanceof SelectAbleData) {
            return ((SelectAbleData) o).getNamePinyin();
        }
        return null;
    }

    static int comparePinyin(String lhs, String rhs) {
        boolean lhsLetter = startsWithLetter(lhs);
        boolean rhsLetter = startsWithLetter(rhs);
        if (lhsLetter != rhsLetter) {
            return lhsLetter ? -1 : 1;
        }
        String l = lhs == null ? "" : lhs;
        String r = rhs == null ? "" : rhs;
        return l.compareToIgnoreCase(r);
    }

    private static boolean startsWithLetter(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        char c = Character.toUpperCase(s.charAt(0));
        return c >= 'A' && c <= 'Z';
    }
}
