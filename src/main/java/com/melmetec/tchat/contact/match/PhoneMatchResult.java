/*
 * Outcome of PhoneMatcher.match: whether the phone contains the keyword, and where. The text is
 * set only on a match, so a non-match has start and end of -1 and null text. data is a free slot
 * for the caller.
 */
package com.melmetec.tchat.contact.match;

/**
 * 号码匹配结果：匹配到号码中 [start, end) 的数字。
 */
public class PhoneMatchResult {

    private final boolean matched;
    private final int start;
    private final int end;
    private String text;
    private Object data;

    PhoneMatchResult(boolean matched, int start, int end) {
        this.matched = matched;
        this.start = start;
        this.end = end;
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

    /** The phone that was matched. */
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
