package com.melmetec.tchat.contact.filter;

import java.io.Serializable;

/**
 * 可选择、可检索的联系人数据：名字拼音、首字母、每个字的拼音。
 */
public class SelectAbleData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String namePinyin;
    private String[] namePinyinArr;
    private boolean trueContactItem = true;

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    /** Pinyin of each character of the name, or null when not set (NameMatcher then builds it). */
    public String[] getNamePinyinArr() {
        return namePinyinArr;
    }

    public void setNamePinyinArr(String[] namePinyinArr) {
        this.namePinyinArr = namePinyinArr;
    }

    /** Upper-case first letter of the name pinyin; '#' when the pinyin does not start with a letter. */
    public char getFistLetter() {
        if (namePinyin == null || namePinyin.length() == 0) {
            return '#';
        }
        char c = Character.toUpperCase(namePinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    /** False for rows that only stand in the list (headers), which are left out of the search. */
    public boolean isTrueContactItem() {
        return trueContactItem;
    }

    public void setTrueContactItem(boolean trueContactItem) {
        this.trueContactItem = trueContactItem;
    }
}
