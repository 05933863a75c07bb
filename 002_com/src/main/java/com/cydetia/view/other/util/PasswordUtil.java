/*
 * Measures password strength as the number of character classes present, and checks that the
 * length lies in an allowed range; the two checks are independent.
 */
package com.cydetia.view.other.util;

import com.cydetia.android.base.util.StringUtil;

import java.util.regex.Pattern;

/**
 * 密码强度工具类
 */
public class PasswordUtil {

	private static final Pattern REGEX_D = Pattern.compile("\\d");
	private static final Pattern REGEX_UPPERCASE = Pattern.compile("[A-Z]");
	private static final Pattern REGEX_LOWERCASE = Pattern.compile("[a-z]");
	/**
	 * \W matches any character outside [A-Za-z0-9_], so underscore does not count as special,
	 * while spaces and non-ASCII letters do.
	 */
	private static final Pattern REGEX_T = Pattern.compile("\\W");

	/**
	 * 计算密码强度：包含的字符种类数（数字、大写、小写、特殊字符），0-4
	 * 
	 * @param password
	 * @return 返回密码强度
	 */
	public static int passwordComplexity(String password) {

		// Adds one for each class found, giving 0 to 4: "abc123" gives 2, "Abc_123!" gives 4.
		int level = 0;
		if (REGEX_D.matcher(password).find()) {
			level++;
		}
		if (REGEX_UPPERCASE.matcher(password).find()) {
			level++;
		}
		if (REGEX_LOWERCASE.matcher(password).find()) {
			level++;
		}
		if (REGEX_T.matcher(password).find()) {
			level++;
		}

		return level;
	}

	/**
	 * 验证密码长度
	 * 
	 * @param password
	 * @return boolean 密码是否符合规则
	 */
	public static boolean isValidPassword(String password) {
		if (StringUtil.isEmpty(password)) {
			return false;
		}
		int length = password.length();
		// The valid range is 8 to 30 characters, both inclusive; complexity is not checked here.
		if (length < 8 || length > 30) {
			return false;
		}
		return true;
	}
}
