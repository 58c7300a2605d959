/*
 * Stores and reads single values in a named private SharedPreferences file. On write the typed put
 * is chosen from each value's runtime class; on read it is chosen from one of the int constants.
 * All writes go into one editor and are committed once, so a map holding any unsupported value
 * stores nothing, and putData reports that as false. String sets are recognised but neither
 * written nor read.
 */
package com.alsavex.yaoyaoclient.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SharedPreferencesHelper {
	/**
	 * Callers pass these constants to getData as the type selector; typeOf returns the same
	 * values, or -1 for anything unsupported.
	 */
	public static final int BOOLEAN = 0;
	public static final int FLOAT = 1;
	public static final int INT = 2;
	public static final int LONG = 3;
	public static final int STRING = 4;
	public static final int STRINGSET = 5;

	/**
	 * 
	 * 名称：putData 描述：存结果
	 * 
	 * @return 是否存储成功
	 */
	public static boolean putData(String fileName, Map<String, Object> dataMap,
			Context context) {
		boolean putState = true;
		try {
			doStore(fileName, dataMap, context);
		} catch (Exception e) {
			putState = false;
			e.printStackTrace();
		}
		return putState;
	}

	/**
	 * 
	 * 名称：typeOf 描述：判断存储的数据类型
	 */
	@SuppressWarnings("rawtypes")
	private static int typeOf(Object obj) {
		int typeValue = -1;

		// A null value matches no instanceof test and yields -1, which makes doStore throw.
		if (obj instanceof Boolean)
			typeValue = BOOLEAN;
		else if (obj instanceof Float)
			typeValue = FLOAT;
		else if (obj instanceof Integer)
			typeValue = INT;
		else if (obj instanceof Long)
			typeValue = LONG;
		else if (obj instanceof String)
			typeValue = STRING;
		else if (obj instanceof Set) {
			// type Erasure
			boolean allStrings = true;
			// Element types are erased at runtime, so each element is checked. An empty set counts
			// as a string set, and a set with a single non-String element gives -1.
			for (Object sObject : (Set) obj) {
				if (!(sObject instanceof String)) {
					allStrings = false;
				}
			}
			if (allStrings) {
				typeValue = STRINGSET;
			}
		}

		return typeValue;
	}

	/**
	 * 
	 * 名称：doStore 描述：实现存储逻辑
	 */
	@SuppressLint("NewApi")
	private static void doStore(String fileName, Map<String, Object> dataMap,
			Context context) {
		SharedPreferences mShared = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mShared.edit();
		// A null or empty map returns before commit, so nothing is written.
		if (dataMap != null && !dataMap.isEmpty()) {
			Iterator<String> iteratorMap = dataMap.keySet().iterator();
			for (; iteratorMap.hasNext();) {
				String keyString = iteratorMap.next();
				Object object = dataMap.get(keyString);
				int typeInt = typeOf(object);
				switch (typeInt) {
				case BOOLEAN:
					editor.putBoolean(keyString, (Boolean) object);
					break;
				case FLOAT:
					editor.putFloat(keyString, (Float) object);
					break;
				case INT:
					editor.putInt(keyString, (Integer) object);
					break;
				case LONG:
					editor.putLong(keyString, (Long) object);
					break;
				case STRING:
					editor.putString(keyString, (String) object);
					break;
				case STRINGSET:
					// 字符串集合不存储
					break;

				default:
					// Thrown before commit, so the puts already queued for earlier keys in this
					// call are dropped as well; putData catches it.
					throw new RuntimeException(
							"SharedPrefrence can not store the data of type <?> !");
				}
			}
		} else {
			return;
		}

		editor.commit();
	}

	/**
	 * 
	 * 名称：getData 描述：存过结果再调用，存的数据value必须和get的数据value类型和代码中定义的数据类型保存一致
	 */
	@SuppressLint("NewApi")
	public static Object getData(String fileName, String paramName, int type,
			Context context) {
		Object object = null;

		SharedPreferences mShared = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		switch (type) {
		case BOOLEAN:
			// Missing keys give these defaults (false, 0.0, -1, -1 and ""), so a stored -1 cannot
			// be told apart from a missing int or long.
			object = mShared.getBoolean(paramName, false);
			break;
		case FLOAT:
			object = mShared.getFloat(paramName, 0f);
			break;
		case INT:
			object = mShared.getInt(paramName, -1);
			break;
		case LONG:
			object = mShared.getLong(paramName, -1);
			break;
		case STRING:
			object = mShared.getString(paramName, "");
			break;
		case STRINGSET:
			// 字符串集合不读取，返回null
			break;

		default:
			// Not caught here, so an unknown type code reaches the caller as an exception.
			throw new RuntimeException(
					"SharedPrefrence can not store the data of type <?> !");
		}

		return object;
	}

}
