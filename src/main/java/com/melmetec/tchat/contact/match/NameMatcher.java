/*
 * Matches a search keyword against one contact name, ignoring case. The constructor fixes one
 * lower-case pinyin per character, either given or built with pinyin4j. match first looks for the
 * keyword inside the name itself. It then tries each character in turn as the start of a pinyin
 * spelling and returns the first start that succeeds, so the earliest position wins. The result's
 * type tells a direct hit from a full-pinyin or an initials match.
 */
package com.melmetec.tchat.contact.match;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Locale;

/**
 * 名字匹配：名字中直接包含关键字；或关键字从某个字起，按每个字的全拼或首字母依次拼出（末字可只拼前几个字母）。
 * e.g. 张三丰 matches "三", "zhangsan", "zs", "zhangs", "sanf", "zsf".
 */
public class NameMatcher {

    private final String name;
    private final String[] pinyinArr;
    private Object data;

    /**
     * @param pinyinArr pinyin of each character of name; when null or of another length it is built
     *                  from the name.
     */
    public NameMatcher(String name, String[] pinyinArr) {
        this.name = name == null ? "" : name;
        // A null array or one of the wrong length is rebuilt, because matchFrom indexes it by
        // character position.
        if (pinyinArr == null || pinyinArr.length != this.name.length()) {
            pinyinArr = new String[this.name.length()];
            for (int i = 0; i < pinyinArr.length; i++) {
                pinyinArr[i] = pinyinOf(this.name.charAt(i));
            }
        }
        this.pinyinArr = new String[pinyinArr.length];
        for (int i = 0; i < pinyinArr.length; i++) {
            // Null entries become empty strings, which matchFrom treats as a character that cannot
            // match.
            this.pinyinArr[i] = pinyinArr[i] == null ? "" : pinyinArr[i].toLowerCase(Locale.ENGLISH);
        }
    }

    public NameMatchResult match(String keyword) {
        if (keyword == null || keyword.length() == 0 || name.length() == 0) {
            return NameMatchResult.none();
        }
        String key = keyword.toLowerCase(Locale.ENGLISH);
        int index = name.toLowerCase(Locale.ENGLISH).indexOf(key);
        if (index >= 0) {
            return matched(index, index + keyword.length(), NameMatchResult.TYPE_NAME);
        }
        for (int start = 0; start < pinyinArr.length; start++) {
            // A one-element array lets the recursion report whether any character was matched by
            // its initial alone.
            boolean[] usedInitial = new boolean[1];
            int end = matchFrom(start, key, 0, usedInitial);
            // matchFrom returns -1 on failure, and any success ends at least one past start, so
            // end > start means a match.
            if (end > start) {
                return matched(start, end, usedInitial[0] ? NameMatchResult.TYPE_INITIALS : NameMatchResult.TYPE_PINYIN);
            }
        }
        return NameMatchResult.none();
    }

    /**
     * The first reading of a Chinese character, in lower case without tone; any other character stands for itself.
     */
    static String pinyinOf(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (Exception e) {
            // not a Chinese character
        }
        return String.valueOf(c);
    }

    private NameMatchResult matched(int start, int end, int type) {
        NameMatchResult result = new NameMatchResult(true, start, end, type);
        result.setText(name);
        return result;
    }

    /**
     * Matches key[pos..] against the characters from charIndex on; returns the index after the last
     * character used, or -1.
     */
    private int matchFrom(int charIndex, String key, int pos, boolean[] usedInitial) {
        if (pos == key.length()) {
            return charIndex;
        }
        if (charIndex >= pinyinArr.length) {
            return -1;
        }
        String syllable = pinyinArr[charIndex];
        if (syllable.length() == 0) {
            return -1;
        }
        String rest = key.substring(pos);
        // the last syllable may be typed in part
        if (syllable.startsWith(rest)) {
            // Only a one-letter partial counts as an initial, so for 张三丰 "zhangs" ends as
            // TYPE_INITIALS while "zhangsa" stays TYPE_PINYIN.
            if (rest.length() < syllable.length() && rest.length() == 1) {
                usedInitial[0] = true;
            }
            return charIndex + 1;
        }
        // The whole syllable is tried before its first letter alone, so a full spelling wins when
        // both could succeed. The code falls back to the initial only when the rest fails after
        // the full syllable.
        if (rest.startsWith(syllable)) {
            int end = matchFrom(charIndex + 1, key, pos + syllable.length(), usedInitial);
            // -1 is the only failure value and every success is at least 1, so end > 0 tests
            // success.
            if (end > 0) {
                return end;
            }
        }
        if (rest.charAt(0) == syllable.charAt(0)) {
            int end = matchFrom(charIndex + 1, key, pos + 1, usedInitial);
            if (end > 0) {
                usedInitial[0] = true;
                return end;
            }
        }
        return -1;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
