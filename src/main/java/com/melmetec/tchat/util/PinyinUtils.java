/*
 * Converts Chinese text to pinyin with pinyin4j and builds a hex dump of a string's bytes.
 * toPinyin gives full lowercase pinyin without tones. toPinyinInitials gives the first letter of
 * each syllable. In both, characters that pinyin4j cannot map are copied through unchanged.
 * firstLetter returns the first character of toHex's output.
 */
package com.melmetec.tchat.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 将汉字转拼音
 *
 */
public class PinyinUtils {


    /**
     * 汉字转为拼音
     * @param hanzi 仅接受非空字符串并做出处理
     * @return
     */
    public static String toPinyin(String hanzi) {
        // A null or empty input returns an empty string before any pinyin4j format is built.
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(hanzi)) {
            return sb.toString();
        }
        char[] cs = hanzi.toCharArray();
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat hf = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        hf.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        hf.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V, ü is written as v, so 女 becomes "nv" rather than a form with ü or u:.
        hf.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
        try {
            for (int i = 0; i < cs.length; i++) {
                String[] s = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(cs[i], hf);
                if (s != null && s.length > 0) {
                    //如果是多音字汉字, 默认取第一个拼音
                    sb.append(s[0]);
                } else {
                    sb.append(cs[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取聚首拼音
     * @param hanzi
     * @return
     */
    public static String toPinyinInitials(String  hanzi){
        String result="";
        for (int j = 0; j < hanzi.length(); j++) {
            char chinese = hanzi.charAt(j);
            // No format is passed, so pinyin4j's default output includes a tone digit. Only the
            // first character is kept, so the tone never shows: "中国" gives "zg".
            String[] allPinYin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chinese);
            if (allPinYin != null)
                result = result + allPinYin[0].charAt(0);
            else
                result = result + chinese;
        }
        return result;
    }

    public static String toHex(String source){
        StringBuffer sb = new StringBuffer();
        // getBytes() uses the platform default charset. Each byte is masked to 0–255 and written
        // with no padding, so 0x41 gives "41" but 0x0A gives just "a".
        byte[] bs = source.getBytes();
        for (int i = 0; i < bs.length; i++) {
            sb.append(Integer.toHexString(bs[i]&0xFF));     //先复制到int里，再清除负数.
        }

        return sb.toString();
    }

    /**
     * 返回字符串字节十六进制表示的第一个字符
     * @param str
     * @return "#" 为空字符串
     */
    public static char firstLetter(String str){
        if(str==null||"".equals(str.trim()))
            return '#';
        // Returns the first hex digit of the first byte, not a letter of the text. For example,
        // "A" (byte 0x41) gives '4'. Blank input gives '#'.
        String hex=toHex(str);
        if(hex==null)
            return '#';
        return hex.substring(0, 1).toCharArray()[0];
    }
}
