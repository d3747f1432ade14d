/*
 * Holds one phone number and finds where a keyword occurs in it, matching characters exactly with
 * no normalisation of digits or separators.
 */
package com.melmetec.tchat.contact.match;

/**
 * 号码匹配：号码中包含关键字即匹配。
 */
public class PhoneMatcher {

    private final String phone;
    private Object data;

    public PhoneMatcher(String phone) {
        this.phone = phone;
    }

    public PhoneMatchResult match(String keyword) {
        if (phone == null || keyword == null || keyword.length() == 0) {
            return new PhoneMatchResult(false, -1, -1);
        }
        // Only the first occurrence is reported: keyword "12" in "3121" gives [1, 3).
        int index = phone.indexOf(keyword);
        if (index < 0) {
            return new PhoneMatchResult(false, -1, -1);
        }
        PhoneMatchResult result = new PhoneMatchResult(true, index, index + keyword.length());
        result.setText(phone);
        return result;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
