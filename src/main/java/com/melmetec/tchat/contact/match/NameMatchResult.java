/*
 * Outcome of NameMatcher.match: whether the name matched, the character range and the way it
 * matched. The matched name is attached through the package-private setText, and data is free for
 * the caller. A non-match from none() has start, end and type all -1 and no text, so callers check
 * isMatched before use.
 */
package com.melmetec.tchat.contact.match;

/**
 * 名字匹配结果：匹配到名字中 [start, end) 的字。
 */
public class NameMatchResult {

    /** 名字中直接包含关键字 */
    public static final int TYPE_NAME = 0;
    /** 拼音（全拼，末字可只拼一部分） */
    public static final int TYPE_PINYIN = 1;
    /** 首字母（可与全拼混合） */
    public static final int TYPE_INITIALS = 2;

    private final boolean matched;
    private final int start;
    private final int end;
    private final int type;
    private String text;
    private Object data;

    NameMatchResult(boolean matched, int start, int end, int type) {
        this.matched = matched;
        this.start = start;
        this.end = end;
        this.type = type;
    }

    static NameMatchResult none() {
        return new NameMatchResult(false, -1, -1, -1);
    }

    public boolean isMatched() {
        return matched;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getType() {
        return type;
    }

    /** The name that was matched. */
    public String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
