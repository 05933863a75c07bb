/*
 * Holds regular expressions for phone numbers, passwords, postcodes, identity card numbers, user
 * names and Chinese names, plus static checks that apply them. Every check except isSpecialChar
 * tests the whole string. Most of them return false for null or empty input; checkRecommendNumber
 * returns true for empty input.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Classname: RegularString
 * @Description: 正则表达式验证工具类
 */
public class RegularString {

    /**
     * Has no end anchor, but String.matches and Matcher.matches require the whole input to match,
     * so it accepts exactly eleven digits.
     */
    public static String phoneRegularString = "^1[3456789]\\d{9}";//手机号
    /**
     * 验证手机号（固定电话）的正则表达式
     */
    public static String phoneRegular = "^1+[3456789]{1}+\\d{9}$|^0\\d{2,3}\\d{7,8}$";
    /**
     * Same as phoneRegular except that the landline form needs a dash after the area digits, e.g.
     * "0123-4567890". isPhoneNumberValid2 selects it whenever the input contains "-".
     */
    public static String phoneRegular2 = "^1+[3456789]{1}+\\d{9}$|^0\\d{2,3}-\\d{7,8}$";
    // 密码正则表达式 英文、数字
    public static String psaawordRegularString = "^[a-zA-Z0-9_]{6,20}$";
    // 邮编正则表达式
    public static String postcodeRegularStr = "^[0-9]{6}$";
    //身份证号正则表达式
    public static String idCardNumberRegularStr = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
    //用户名正则表达式
    public static String userNameRegularStr = "^[A-Za-z0-9_]{6,20}+$";

    //首字母为英文  正则方式
    public static String firstRegularStr = "^[A-Za-z].+$";

    /**
     * 判断字符串是否符合手机号码格式
     *
     * @param mobileNums 待检测的字符串
     * @return
     */
    public static boolean isMobileNO(String mobileNums) {
        // Stricter than phoneRegularString: the leading characters must fit one of the listed
        // prefixes (13x; 14 with 5, 7 or 9; 15 followed by anything but 4; 18x; 17 with the listed
        // digits), followed by eight digits.
        String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";

        if (TextUtils.isEmpty(mobileNums)) {
            return false;
        } else {
            boolean bolreturn = mobileNums.matches(telRegex);
            return bolreturn;
        }
    }

    public static boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        } else {
            // Accepts six to twenty letters, digits or underscores: "abc_12" passes, while "abc12"
            // fails for being five long.
            return password.matches(psaawordRegularString);

        }
    }

    /**
     * 验证名称是否合法
     *
     * @param name
     * @return
     */
    public static boolean isLegalName(String name) {
        boolean flag = true;
        // name must not be null. A name containing either dot character must be two runs of
        // characters in U+4E00 to U+9FA5 joined by one dot; otherwise it must be ideographs only,
        // and an empty name returns false.
        if (name.contains("·") || name.contains("•")) {
            if (!name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                flag = false;
            }
        } else if (!name.matches("^[\\u4e00-\\u9fa5]+$")) {
            flag = false;
        }
        return flag;
    }

    /**
     * 判断是否存在特殊字符
     *
     * @param str
     * @return
     */
    public static boolean isSpecialChar(String str) {
        // The dash between '+' and '=' inside the brackets is escaped, so it is a literal character
        // and digits do not count as special.
        String regEx = "[ _`~!@#$%^&*()+\\-=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // find reports true if any single character from the set occurs anywhere, e.g. "ab_c" is
        // true because of the underscore. Letters, digits and unlisted ideographs never count. str
        // must not be null.
        return m.find();
    }

    /**
     * 验证手机号是否符合11位数
     *
     * @param phoneNumber
     * @return
     */
    public static boolean checkPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            // "13000000000" passes, while "12000000000" fails on the second digit.
            return phoneNumber.matches(phoneRegularString);

        }
    }

    /**
     * @param phoneNumber
     * @return Boolean
     * @Description 判断电话号码格式
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            return isValid;
        }
        String expression = phoneRegularString;
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        // Matcher.matches needs the whole input to match, so this gives the same result as
        // checkPhoneNumber.
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * @param phoneNumber
     * @return Boolean
     * @Description 判断电话号码格式(手机号或者固定电话)
     */
    public static boolean isPhoneNumberValid2(String phoneNumber) {
        boolean isValid = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            return isValid;
        }
        String expression = "";
        // A dash anywhere switches the landline form to the dashed one; mobile numbers are
        // accepted by either pattern.
        if (phoneNumber.contains("-")) {
            expression = phoneRegular2;
        } else {
            expression = phoneRegular;
        }
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 验证邮编位数是否合规
     *
     * @param postcode
     * @return
     */
    public static boolean checkPostcode(String postcode) {
        if (TextUtils.isEmpty(postcode)) {
            return false;
        } else {
            return postcode.matches(postcodeRegularStr);

        }
    }

    /**
     * 验证身份证是否符合规范
     *
     * @param idCardNumber
     * @return
     */
    public static boolean checkIdCardNumber(String idCardNumber) {
        if (TextUtils.isEmpty(idCardNumber)) {
            return false;
        } else {
            // Accepts 15 digits (eight leading digits, two-digit month 01 to 12, two-digit day,
            // three digits) or 18 characters (six digits, a four-digit year not starting with 0,
            // month, day, then four digits or three digits and X or x).
            return idCardNumber.matches(idCardNumberRegularStr);

        }
    }

    /**
     * 验证用户名是否符要求
     *
     * @param userName
     * @return
     */
    public static boolean checkUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        } else {
            // Uses the same character set and 6 to 20 length as checkPassword.
            return userName.matches(userNameRegularStr);

        }
    }

    /**
     * 验证首字母
     *
     * @param firstCode
     * @return
     */
    public static boolean checkeFirst(String firstCode) {
        if (TextUtils.isEmpty(firstCode)) {
            return false;
        } else {
            // Needs a letter followed by at least one more character: "a1" is true, while "a" and
            // "1a" are false.
            return firstCode.matches(firstRegularStr);

        }
    }

    /**
     * 校验推荐人（为空时视为合法）
     *
     * @param recommendNumber
     * @return
     */
    public static boolean checkRecommendNumber(String recommendNumber) {
        // An empty recommender is optional and therefore valid.
        if (TextUtils.isEmpty(recommendNumber)) {
            return true;
        } else {
            // Any run of 8 to 11 digits passes, e.g. "12345678".
            if (recommendNumber.matches("^[0-9]{8,11}$")) {
                return true;
            } else if (recommendNumber.matches(phoneRegularString)) {
                return true;
            }
        }
        return false;
    }
}
