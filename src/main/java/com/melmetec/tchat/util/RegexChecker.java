/*
 * Static input checks. Boolean methods cover phone numbers, email, zip code, ID number, names,
 * digits and decimals. The validateX methods return 0 on success or a small error code. The codes
 * are numbered from 1 within each group, so one number means different things in different groups:
 * 2 is ERROR_LENGTH, USERNAME_ERROR_FORMAT, VERIFY_ERROR_LENGTH and PASSWORD_ERROR_TOO_LONG. Every
 * code field is a public non-final static, so callers can reassign it. Most checks compile a
 * Pattern on each call and use matches(), so the whole string must fit the pattern.
 */
package com.melmetec.tchat.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式
 * <p>
 * 包含所有可能用到的正则
 */
public class RegexChecker {
    /**
     * ERROR_EMPTY 空字符串或null处理
     */
    public static int ERROR_EMPTY = 1;

    /**
     * ERROR_LENGTH 不正确的长度，例如长度必须是大于某个值小于某个值，或者等于某个特定的长度。
     */
    public static int ERROR_LENGTH = ERROR_EMPTY + 1;
    /**
     * ERROR_FORMAT evaluates to 3.
     */
    public static int ERROR_FORMAT = ERROR_LENGTH + 1;

    // 账号的处理
    public static int ERROR_OTHER_EMPTY = 1;
    /**
     * USERNAME_ERROR_FORMAT evaluates to 2. validateUserName returns ERROR_EMPTY for empty input;
     * it has the same value 1 as ERROR_OTHER_EMPTY.
     */
    public static int USERNAME_ERROR_FORMAT = ERROR_OTHER_EMPTY + 1;

    // 验证码的处理
    public static int VERIFY_ERROR_EMPTY = 1;
    /**
     * VERIFY_ERROR_LENGTH is 2 and VERIFY_ERROR_FORMAT is 3.
     */
    public static int VERIFY_ERROR_LENGTH = VERIFY_ERROR_EMPTY + 1;
    public static int VERIFY_ERROR_FORMAT = VERIFY_ERROR_EMPTY + 2;

    /**
     * Password codes run 1–5 in the order validatePasswordStrength checks them: empty, too long,
     * too short, Chinese, weak.
     */
    public static int PASSWORD_ERROR_EMPTY = 1;
    public static int PASSWORD_ERROR_TOO_LONG = PASSWORD_ERROR_EMPTY + 1;
    public static int PASSWORD_ERROR_TOO_SHORT = PASSWORD_ERROR_EMPTY + 2;
    public static int PASSWORD_ERROR_CHINESE = PASSWORD_ERROR_EMPTY + 3;
    public static int PASSWORD_ERROR_WEAK = PASSWORD_ERROR_EMPTY + 4;

    /**
     * Eleven digits in all: a three-digit prefix plus eight more. In the 15x class, [^4,\D]
     * excludes 4, a comma and any non-digit, so 154 is rejected while 150–153 and 155–159 pass.
     */
    public static String PHONE_PATTERN = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(12[0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
    /**
     * Six to twenty characters. The string must not be all digits, all ASCII letters, or all of .
     * _ # @ ^ and whitespace. "123456" and "abcdef" fail; "abc123" passes.
     */
    public static String PASSWORD_PATTERN = "(?!^\\d+$)(?!^[a-zA-Z]+$)(?!^[._#@^\\s]+$).{6,20}";
    /**
     * The first character must be a digit, followed by any digits or dashes: "010-1234" passes,
     * "-123" fails.
     */
    public static String NUMERIC_DASH_PATTERN = "^[0-9][0-9-]*$";

    /***
     * 判断电话号码是否合法(包含固定电话和手机)
     */
    public static boolean isPhoneNumber(String text) {
        boolean isValid = false;
        // Accepts an 11-digit mobile number with prefix 13, 14, 15 (not 154), 17 or 18. It also
        // accepts a 0 plus two digits, a dash and eight digits ("010-12345678"), or a 0 plus three
        // digits, a dash and seven digits.
        String expression = "^(((13[0-9])|(15([0-3]|[5-9]))|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
        CharSequence inputStr = text;
        // A null text makes matcher throw NullPointerException; the empty catch turns that into
        // false.
        try {
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(inputStr);
            if (matcher.matches()) {
                isValid = true;
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    /**
     * <p>
     * Checks if a String is not empty (""), not null and not whitespace only.
     * </p>
     */
    public static boolean isNotBlank(String str) {
        // trim() removes leading and trailing characters up to and including space, so "  \t"
        // counts as blank.
        return str != null && !str.trim().equals("");
    }

    /**
     * 判断字符长度
     *
     * @param str
     * @param max
     * @return
     */
    public static boolean hasLengthWithin(String str, int max) {
        boolean ret;
        // Passes only for 1 to max characters, none of them whitespace. An empty string, or a
        // string with any space, fails.
        Pattern pattern = Pattern.compile("\\S{1," + max + "}");
        // compile a pattern and assign the result to matcher
        Matcher matcher = pattern.matcher(str);
        ret = matcher.matches();

        return ret;
    }

    /**
     * Checks that the String consists of one or more digits.
     *
     * @param str Target String
     * @return whether or not <code>str</code> contains only digits
     */
    public static boolean isDigits(String str) {
        boolean ret;
        // The string needs at least one ASCII digit and nothing else, so "" and "12a" fail.
        Pattern pattern = Pattern.compile("\\d{1,}");
        // compile a pattern and assign the result to matcher
        Matcher matcher = pattern.matcher(str);
        ret = matcher.matches();

        return ret;
    }

    /**
     * 判断是否含有中文
     *
     * @param str
     * @return
     */
    public static boolean containsChinese(String str) {
        boolean ret = false;

        // Checks each character's GBK bytes for a two-byte form with lead 0x81–0xFE
        // and trail 0x40–0xFE.
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            byte[] b = (c[i] + "").getBytes(Charset.forName("GBK"));
            if (b.length == 2) {
                int[] s = new int[2];
                s[0] = b[0] & 0xff;
                s[1] = b[1] & 0xff;
                if (s[0] >= 0x81 && s[0] <= 0xfe && s[1] >= 0x40 && s[1] <= 0xfe) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    // !!!! this is a very simple email check!! Not recommend
    public static boolean isSimpleEmail(String e) {
        return e.indexOf("@") >= 2 && e.indexOf(".", e.indexOf("@")) >= 5;
    }

    public static boolean isAlpha(String str) {
        boolean ret;
        // The * quantifier lets an empty string match, so isAlpha("") is true.
        Pattern pattern = Pattern.compile("[a-zA-Z]*");
        // compile a pattern and assign the result to matcher
        Matcher matcher = pattern.matcher(str);
        ret = matcher.matches();

        return ret;
    }

    public static boolean isNumeric(String str) {
        // The empty case is rejected here because [0-9]* would otherwise match "".
        if (null == str || "".equals(str)) return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 匹配email
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        boolean ret = false;
        if (TextUtils.isEmpty(email))
            return ret;

        String check = "[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
        Pattern regex = Pattern.compile(check, Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(email);
        ret = matcher.matches();

        return ret;
    }

    /**
     * 判断是否为浮点数，包括double和float
     *
     * @param str 传入的字符串
     * @return 是浮点数返回true, 否则返回false
     */
    public static boolean isDecimal(String str) {
        // A decimal point is required unless the value is exactly "0". "1.5", "1.", "0.25", ".0"
        // and "-0.0" pass; "1", "01.5" and ".5" fail.
        Pattern pattern = Pattern.compile("^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$",
                Pattern.CASE_INSENSITIVE);
        return pattern.matcher(str).matches();
    }

    public static boolean isTelephone(String str) {
    /*
	 * 固定电话和手机都能检测：可选的三位或四位区号加七位或八位号码，或者11位手机号
	 */

        Pattern pattern = Pattern.compile("(^(\\d{3,4}-)?\\d{7,8})$|(1[0-9]{10})");
        // Accepts an optional three- or four-digit area code with a dash, then seven or eight
        // digits ("010-12345678"). It also accepts 1 followed by ten digits ("13812345678").
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isMobile(String str) {
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Only emptiness and an exact length of 11 are checked, so "abcdefghijk" returns 0.
     */
    public static int validatePhoneCode(String code) {
        int result = 0;
        if (StringUtil.isNotEmpty(code)) {
            if (code.length() != 11) {
                result = ERROR_LENGTH;
            }

        } else {
            result = ERROR_EMPTY;
        }
        return result;
    }

    public static int validateUserName(String np) {
        int result = 0;
        if (StringUtil.isNotEmpty(np)) {
            Pattern pattern = Pattern.compile(NUMERIC_DASH_PATTERN);
            Matcher matcher = pattern.matcher(np);
            if (!matcher.matches()) {
                result = USERNAME_ERROR_FORMAT;
            }
        } else {
            result = ERROR_EMPTY;
        }
        return result;
    }

    /**
     * The length check runs after the format check and overwrites its result. "12a" returns
     * VERIFY_ERROR_LENGTH (2), "abcdef" returns VERIFY_ERROR_FORMAT (3), and "123456" returns 0.
     */
    public static int validateVerifyCode(String vc) {
        int result = 0;
        if (StringUtil.isNotEmpty(vc)) {
            Pattern pattern = Pattern.compile("\\d{1,}");
            Matcher matcher = pattern.matcher(vc);
            if (!matcher.matches()) {
                result = VERIFY_ERROR_FORMAT;
            }
            if (vc.length() != 6) {
                result = VERIFY_ERROR_LENGTH;
            }
        } else {
            result = VERIFY_ERROR_EMPTY;
        }
        return result;

    }

    /**
     * Checks run in this order, and the first failure decides the code: empty, shorter than 6,
     * longer than 20, any character in U+4E00–U+9FA5, then PASSWORD_PATTERN. "abcdef" returns 5
     * (weak); "密码abcd12" returns 4.
     */
    public static int validatePasswordStrength(String password) {

        int result = 0;

        //判空处理
        if (StringUtil.isNotEmpty(password)) {
            // 最小长度处理
            if (password.length() < 6) {
                result = PASSWORD_ERROR_TOO_SHORT;
            }
            // 最大长度处理
            else if (password.length() > 20) {
                result = PASSWORD_ERROR_TOO_LONG;
            } else {
                // 是否中文处理
                Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");

                Matcher matcher6 = pattern.matcher(password);
                if (matcher6.find()) {
                    result = PASSWORD_ERROR_CHINESE;
                } else {

                    Pattern pattern1 = Pattern.compile(PASSWORD_PATTERN);
                    Matcher matcher1 = pattern1.matcher(password);
                    // 弱密码处理
                    if (!matcher1.matches()) {
                        result = PASSWORD_ERROR_WEAK;
                    }
                }
            }
        } else {
            result = PASSWORD_ERROR_EMPTY;
        }

        return result;
    }

    /**
     * 邮政编码：中国邮政编码为6位数字，为空时不通过
     */
    public static boolean isZipCode(String strPostCode) {
        if (TextUtils.isEmpty(strPostCode))
            return false;

        // The first digit must be 1–9, so "100080" passes and "012345" fails. Under matches(), the
        // lookahead adds nothing.
        String check = "[1-9]\\d{5}(?!\\d)";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(strPostCode);
        return matcher.matches();
    }

    /**
     * 判断身份证号
     *
     * @param n
     * @return
     */
    public static boolean isIdCard(String n) {
        boolean ret = false;
        if (TextUtils.isEmpty(n))
            return ret;

        // Only the shape is checked: 15 digits, 18 digits, or 17 digits plus x. CASE_INSENSITIVE
        // lets the final X be upper case too.
        String check = "\\d{15}|\\d{18}|\\d{17}x";
        Pattern regex = Pattern.compile(check, Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(n);
        ret = matcher.matches();

        return ret;
    }

    /**
     * 判断是否是中文名或者英文名
     *
     * @param n
     * @return
     */
    public static boolean isChineseOrEnglishName(String n) {
        boolean ret = false;
        if (TextUtils.isEmpty(n))
            return ret;

        // The whole name must be ASCII letters only or U+4E00–U+9FA5 characters only. Mixed
        // scripts and spaces fail: "Tom Lee" is false.
        String check = "^[A-Za-z]+$|^[\\u4e00-\\u9fa5]+$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(n);
        ret = matcher.matches();

        return ret;
    }

}
