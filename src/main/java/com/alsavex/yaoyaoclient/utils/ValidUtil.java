/*
 * Checks whether a string is an 11-digit number that starts with 1 followed by a digit from 3 to
 * 9.
 */
package com.alsavex.yaoyaoclient.utils;

import android.text.TextUtils;

public class ValidUtil {

	/**
	 * 
	 * 名称：isMobileNO 描述：判断电话号是否符合规范
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3至9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null and empty give false. matches needs the whole string to fit, so "13800000000"
		// passes while "+8613800000000" and "138 0000 0000" fail.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
