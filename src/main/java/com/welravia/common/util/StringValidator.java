/*
 * Static checks for input strings: regular-expression and length matching, character-class tests,
 * ID card, phone, user name, name and password formats, and a password strength code built from
 * the character tests. The character tests, containsText and lengthInRange need non-null text,
 * while the regex-based checks return false for null or empty input.
 */
package com.welravia.common.util;

import android.text.TextUtils;

import app.common.lang.text.StringHelper;

/**
 * 针对字符转的校验库.
 *
 */
public class StringValidator {

    /**
     * 使用正则表达式验证.
     *
     * @param val
     * @param regstr
     * @return boolean
     */
    public static boolean matchesRegex(String val, String regstr) {
        if (TextUtils.isEmpty(val)) {
            return false;
        } else if (val.matches(regstr)) {
            return true;
        }
        return false;
    }

    /**
     * 包含字符验证.
     *
     * @param val
     * @param subval
     * @return boolean
     */
    public static boolean containsText(String val, String subval) {
        // An empty or null subval gives false rather than matching everywhere; val must be
        // non-null.
        return StringHelper.isNotEmpty(subval) && val.contains(subval);
    }

    /**
     * 数字验证.
     *
     * @param val
     * @return boolean
     */
    public static boolean hasDigit(String val) {
        char[] chs = val.toCharArray();
        int idx = 0;
        for (int i = 0; i < chs.length; i++) {
            // Character.isDigit also accepts non-ASCII digits such as full-width ones.
            if (Character.isDigit(chs[i])) {
                idx++;
            }
        }
        if (idx >= 1) {
            return true;
        }
        return false;
    }

    /**
     * 小写字符验证.
     *
     * @param val
     * @return
     */
    public static boolean hasLowerCase(String val) {
        char[] chs = val.toCharArray();
        int idx = 0;
        for (int i = 0; i < chs.length; i++) {
            if (Character.isLowerCase(chs[i])) {
                idx++;
            }
        }
        if (idx >= 1) {
            return true;
        }
        return false;
    }

    /**
     * 大写字符验证.
     *
     * @param val
     * @return boolean
     */
    public static boolean hasUpperCase(String val) {
        char[] chs = val.toCharArray();
        int idx = 0;
        for (int i = 0; i < chs.length; i++) {
            if (Character.isUpperCase(chs[i])) {
                idx++;
            }
        }
        return idx >= 1;
    }

    /**
     * 是否包含特殊字符.
     *
     * @param val
     * @return boolean
     */
    public static boolean hasSpecialChar(String val) {
        char[] chs = val.toCharArray();
        int idx = 0;
        for (int i = 0; i < chs.length; i++) {
            // Only the ASCII punctuation listed here counts; spaces and non-ASCII symbols do not.
            if ("!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~".indexOf(chs[i]) != -1) {
                idx++;
            }
        }
        if (idx >= 1) {
            return true;
        }
        return false;
    }

    /**
     * 数字字母字段长度校验.
     *
     * @param val
     * @param minLen
     * @param maxLen
     * @return boolean
     */
    public static boolean isAlphanumericLength(String val, int minLen, int maxLen) {
        String regStr = "[a-zA-Z0-9]";
        // Inverted or non-positive bounds fall back to one or more characters; 6 and 16 give
        // "[a-zA-Z0-9]{6,16}".
        if (minLen > maxLen || maxLen <= 0) {
            regStr += "+";
        } else {
            regStr += "{" + minLen + "," + maxLen + "}";
        }
        return matchesRegex(val, regStr);
    }

    /**
     * 身份证校验.
     *
     * @param val
     * @return boolean
     */
    public static boolean isValidIdCard(String val) {
        if (val != null) {
            // Accepts 15 digits, 18 digits, or 17 digits followed by a digit or one of X, x, Y, y.
            String retParttern = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x|Y|y)$)";
            return val.matches(retParttern);
        }
        return false;
    }

    /**
     * 电话号码校验.
     *
     * @param phone
     * @return
     */
    public static boolean isValidPhone(String phone) {
        // Eleven digits starting with 1 whose second digit is 3, 4, 5, 7 or 8; any other character
        // or length fails.
        String regStr = "[1][34578]\\d{9}";
        return matchesRegex(phone, regStr);
    }

    /**
     * 用户名校验.
     *
     * @param name
     * @return
     */
    public static boolean isValidUsername(String name) {
        String regStr = "[a-zA-Z0-9]{6,16}";
        return matchesRegex(name, regStr);
    }

    /**
     * 密码合法性校验.
     *
     * @param pwd
     * @return
     */
    public static boolean isValidPassword(String pwd) {
        return isAlphanumericLength(pwd, 6, 16);
    }

    /**
     * 格式校验：1）一个汉字 + 一个字母 + 四位字母、数字或下划线 + 一位字母、数字、下划线或汉字；
     * 2）两个字母 + 七位数字。
     *
     * @param fullNmae
     * @return
     */
    public static boolean isValidName(String fullNmae) {
        if (TextUtils.isEmpty(fullNmae)) {
            return false;
        }
        String regStr = "^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{4}[a-zA-Z_0-9_\\u4e00-\\u9fa5]$|^[a-zA-Z]{2}\\d{7}$";
        return fullNmae.matches(regStr);
    }

    /**
     * 密码校验.根据字段长度+字符组合决定密码强度
     * <p/>
     * 建议规则，用途：作为客户端校验
     * 最短8位，最长16位
     * 必须为以下的一种
     * 1. 同时包括小写字母、大写字母、数字
     * 2. 同时包括小写字母、数字、特殊字符
     * 3. 同时包括大写字母、数字、特殊字符
     * 4. 同时包括小写字母、大写字母、特殊字符
     * <p/>
     * 密码不能包括用户名
     *
     * @param username 用户名
     * @param password 密码
     * @return "1" 合格，"-1" 长度不符，"-2" 包含用户名，"-3" 字符组合不足
     */
    public static String checkPasswordStrength(String username, String password) {
        // Every test runs first, and then containing the user name ("-2") overrides a length
        // failure ("-1"), which overrides the composition result. Password "abc" with user name
        // "abc" fails length and contains the name, giving "-2". Each case sets a code, so the
        // empty initial value is never returned.
        String resultState = "";
        Boolean pwdlenRule = lengthInRange(password, "8", "16");
        Boolean hasDig = hasDigit(password);
        Boolean hasLcase = hasLowerCase(password);
        Boolean hasUcase = hasUpperCase(password);
        Boolean hasSpec = hasSpecialChar(password);
        // An empty user name never counts as contained, so it cannot produce "-2".
        Boolean contUser = containsText(password, username);
        if (pwdlenRule && !contUser) {
            if ((hasDig && hasLcase && hasUcase)
                    || (hasDig && hasLcase && hasSpec)
                    || (hasUcase && hasLcase && hasSpec)
                    || (hasDig && hasUcase && hasSpec)) {
                resultState = "1";
            } else {
                resultState = "-3";
            }
        }
        if (!pwdlenRule) {
            resultState = "-1";
        }
        if (contUser) {
            resultState = "-2";
        }
        return resultState;
    }

    /**
     * 校验字段长度.
     *
     * @param text
     * @param lowLimit
     * @param topLimit
     * @return boolean
     */
    public static boolean lengthInRange(String text, String lowLimit, String topLimit) {
        // Limits are decimal strings parsed with Integer.parseInt, both inclusive; an empty lower
        // limit means 0 and an empty upper limit means no upper bound. With "8" and "16", lengths
        // 8 through 16 pass, and non-numeric limits throw NumberFormatException.
        if (StringHelper.isEmpty(topLimit)) {
            if (StringHelper.isEmpty(lowLimit)) {
                lowLimit = "0";
            }
            return text.length() >= Integer.parseInt(lowLimit) ? true : false;
        } else {
            if (StringHelper.isEmpty(lowLimit)) {
                lowLimit = "0";
            }
            return text.length() >= Integer.parseInt(lowLimit)
                    && text.length() <= Integer.parseInt(topLimit) ? true : false;
        }
    }

}
