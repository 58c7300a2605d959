/*
 * Treats a parsed reply as successful only when it is non-null and its result code is 1000; any
 * other code, or a null reply, gives false.
 */
package com.alsavex.yaoyaoclient.utils;

import android.content.Context;

import com.alsavex.yaoyaoclient.bean.BaseBean;

public class ReturnDataStateCheck {

	public static boolean check(Context context, BaseBean result ){
		boolean flag = false;
		if(result!= null){
			switch (result.getResult().getCode()) {
			default:
				if(1000 == result.getResult().getCode()) {
					flag = true;
				}
				break;
			}
		}
		return flag;
	}
}
