/*
 * Search result that records how a contact's name and phone matched and returns those texts with
 * the matched range coloured. Its sort keys put name matches first. The results are set by whoever
 * runs the search. addMatchResult only overloads the setters by result type, so a second result of
 * the same kind replaces the first.
 */
package com.melmetec.tchat.contact.match;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * 带高亮的检索结果：记录名字和号码的匹配，给出高亮后的名字和号码。
 */
public class HighlightMatchItem extends ContactMatchItem {

    private NameMatchResult nameMatch;
    private PhoneMatchResult phoneMatch;

    public void setNameMatch(NameMatchResult nameMatch) {
        this.nameMatch = nameMatch;
    }

    public void setPhoneMatch(PhoneMatchResult phoneMatch) {
        this.phoneMatch = phoneMatch;
    }

    public void addMatchResult(NameMatchResult result) {
        setNameMatch(result);
    }

    public void addMatchResult(PhoneMatchResult result) {
        setPhoneMatch(result);
    }

    public NameMatchResult getNameMatch() {
        return nameMatch;
    }

    public PhoneMatchResult getPhoneMatch() {
        return phoneMatch;
    }

    /**
     * @return the name with the matched characters coloured, or null when the name did not match
     */
    public SpannableString getHighlightedName(int color) {
        if (nameMatch == null || !nameMatch.isMatched()) {
            return null;
        }
        return highlight(nameMatch.getText(), nameMatch.getStart(), nameMatch.getEnd(), color);
    }

    /**
     * @return the phone with the matched digits coloured, or null when the phone did not match
     */
    public SpannableString getHighlightedPhone(int color) {
        if (phoneMatch == null || !phoneMatch.isMatched()) {
            return null;
        }
        return highlight(phoneMatch.getText(), phoneMatch.getStart(), phoneMatch.getEnd(), color);
    }

    @Override
    public int[] getSortKeys() {
        // Name matches give {0, type, start, name length}: for keyword "zs" on 张三丰 that is {0, 2,
        // 0, 3}, after any direct hit {0, 0, ...}. Phone matches give {1, 0, start, 0}, so when
        // both are set the name match decides.
        if (nameMatch != null && nameMatch.isMatched()) {
            return new int[] {0, nameMatch.getType(), nameMatch.getStart(), nameMatch.getText() == null ? 0 : nameMatch.getText().length()};
        }
        if (phoneMatch != null && phoneMatch.isMatched()) {
            return new int[] {1, 0, phoneMatch.getStart(), 0};
        }
        return super.getSortKeys();
    }

    private static SpannableString highlight(String text, int start, int end, int color) {
        if (text == null) {
            return null;
        }
        SpannableString span = new SpannableString(text);
        // An out-of-range or empty range leaves the text uncoloured instead of making setSpan
        // throw.
        if (start >= 0 && end <= text.length() && start < end) {
            span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
