/*
 * Masks personal data for display by replacing characters with asterisks, and adds two validators
 * and two formatters. Most maskers go through desensitize, which keeps a fixed number of
 * characters at the left or right and stars the rest; the phone, email and X-phone methods mask by
 * position themselves. Null or empty input gives "" from most methods, but mobileDesensitized,
 * companyNameDesensitized and birthdayDesensitized return it unchanged, and dealPhoneNumber
 * returns null.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 用户信息脱敏
 */
public class UserInfoDesensitizationUtils {

    /**
     * 通用-脱敏方法
     */
    private static String desensitize(String text, int reserveLength, boolean isReserveLeft) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Text no longer than reserveLength is returned unmasked: keeping 4 from the right, "abcd"
        // stays "abcd" while "abcdef" becomes "**cdef".
        if (text.length() > reserveLength) {
            if (isReserveLeft) {
                return text.substring(0, reserveLength) + createAsterisk(text.length() - reserveLength);
            } else {
                return createAsterisk(text.length() - reserveLength) + text.substring(text.length() - reserveLength);
            }
        }
        return text;
    }

    /**
     * 真实姓名脱敏处理<br>
     */
    public static String trueNameDesensitized(final String realName) {
        // Keeps the first character: "abc" becomes "a**".
        return desensitize(realName, 1, true);
    }

    /**
     * 真实姓名脱敏处理<br>
     */
    public static String trueNameDesensitized(final String realName, boolean isReserveLeft) {
        return desensitize(realName, 1, isReserveLeft);
    }

    /**
     * 登录账号的脱敏处理<br>
     */
    public static String loginAccountNameDesensitized(final String loginAccountName) {
        // Keeps the last four: "user12345" becomes "*****2345".
        return desensitize(loginAccountName, 4, false);
    }

    /**
     * 登录账号的脱敏处理<br>
     */
    public static String loginAccountNameDesensitized(final String loginAccountName, int maxLength) {
        String result = loginAccountNameDesensitized(loginAccountName);
        // The masked result is trimmed from the left, so only its tail remains: "*****2345" with
        // maxLength 6 gives "**2345".
        if (result.length() > maxLength) {
            result = result.substring(result.length() - maxLength);
        }
        return result;
    }

    /**
     * 身份证脱敏处理
     */
    public static String idCardDesensitized(String idCardNumber) {
        if (TextUtils.isEmpty(idCardNumber)) {
            return "";
        }
        // Eight or more characters keep the last four; shorter input keeps its first half, so
        // "1234567" becomes "123****".
        if (idCardNumber.length() >= 8) {
            return desensitize(idCardNumber, 4, false);
        } else {
            return desensitize(idCardNumber, idCardNumber.length() / 2, true);
        }

    }

    /**
     * 手机号合法性验证
     */
    public static boolean mobileValidate(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        // Accepts exactly 11 digits that start with 1; the static matches tests the whole string.
        return pattern.matches(pattern.pattern(), mobileNumber);
    }

    /**
     * 手机号脱敏处理
     */
    public static String mobileDesensitized(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber) || mobileNumber.length() != 11) {
            return mobileNumber;
        }
        // Keeps the first 3 and last 4 digits: "13812345678" becomes "138****5678".
        return mobileNumber.substring(0, 3) + createAsterisk(4) + mobileNumber.substring(7);
    }

    /**
     * 地址脱敏处理
     */
    public static String addressDesensitized(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        if (address.length() >= 12) {
            // 保留前6个非空格字符（空格也计入保留长度）
            int index = 0;
            int length = 0;
            for (int i = 0; i < address.length(); i++) {
                if (!" ".equals(address.substring(i, i + 1))) {
                    length++;
                }
                index++;
                // Stops on the sixth non-space character; if there are fewer than six, index
                // reaches the full length and desensitize returns the address unmasked.
                if (length >= 6) {
                    break;
                }
            }
            // index counts every scanned character: "ab cdefgh ijk" stops at f with index 7,
            // giving "ab cdef******".
            return desensitize(address, index, true);
        } else {
            // Under 12 characters the first half is kept: "abcdefghij" gives "abcde*****".
            return desensitize(address, address.length() / 2, true);
        }
    }

    /**
     * 机构名称脱敏
     */
    public static String companyNameDesensitized(String companyName) {
        return companyName;
    }

    /**
     * 邮箱合法性验证
     */
    public static boolean emailValidate(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // Allows only lowercase letters, digits, '-', '_' and '.' on both sides of a single '@';
        // uppercase letters fail.
        Pattern emailPattern = Pattern.compile("^[-_.a-z0-9]+@[-_.a-z0-9]+$");
        return emailPattern.matches(emailPattern.pattern(), email);
    }

    /**
     * 邮箱脱敏
     */
    public static String emailDesensitized(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        if (email.contains("@")) {
            int index = email.indexOf("@");
            return createAsterisk(index) + email.substring(index);
        }
        return email;
    }

    /**
     * 证件有效期脱敏
     */
    public static String validateTimeDesensitized(String validateTime) {
        // Keeps the last four characters and stars the rest.
        return desensitize(validateTime, 4, false);
    }

    /**
     * 证件失效期脱敏
     */
    public static String invalidateTimeDesensitized(String invalidateTime) {
        return desensitize(invalidateTime, 4, false);
    }

    /**
     * 出生日期脱敏
     */
    public static String birthdayDesensitized(String birthday) {
        return birthday;
    }


    /**
     * 动态生成指定长度的*
     */
    private static String createAsterisk(int count) {
        // A count of 0 or less yields "".
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < count; i++) {
            stringBuffer.append("*");
        }
        return stringBuffer.toString();
    }

    /**
     * 手机号中间四位替换为X并加空格
     */
    public static String dealPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        int len = phoneNumber.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indices 3 to 6 become X, and a space follows indices 2 and 6 unless that index is
            // the last one: "13812345678" gives "138 XXXX 5678", while "1381" gives "138 X".
            if (i > 2 && i < 7) {
                sb.append("X");
            } else {
                sb.append(phoneNumber.charAt(i));
            }
            if ((i == 2 || i == 6) && i != len - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * 去掉后缀为3.0，3。0
     * 3.0
     * 3。0
     */
    public static String removeSuffixVersion3(String str) {
        String newStr = "";
        if (!TextUtils.isEmpty(str)) {
            // Drops the last three characters when the string ends in "3.0" or the full-width
            // "3。0": "Guide3.0" becomes "Guide".
            if (str.endsWith("3.0") || str.endsWith("3。0")) {
                newStr = str.substring(0, str.length() - 3);
            } else {
                newStr = str;
            }
        }
        return newStr;
    }
}
