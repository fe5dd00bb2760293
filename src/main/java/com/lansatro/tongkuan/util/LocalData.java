/*
 * Wraps a private SharedPreferences file named "perfect_o2o" behind typed put and get methods. The
 * preferences and the latest LocalData are both kept in static fields. getLocalData must run first
 * with a Context: each call builds a new instance that replaces both statics, and getInstance then
 * returns it. Writes commit synchronously. Each put and get swallows exceptions, so without opened
 * preferences writes are dropped and reads return the caller's default.
 */
package com.lansatro.tongkuan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地单键值对数据存储,用于存储少量一类数据如：配置文件，账号密码 写入方法：putStringk 读取方法：getString ...
 */
public class LocalData {
	private static final boolean isLog = false;
	private static final String LOGTAG = "[LocalData]";

	/**
	 * Shared by all instances; a null Context leaves any previously opened preferences in place,
	 * because the constructor assigns only for a non-null c.
	 */
	private static SharedPreferences mPreferences = null;
	private static LocalData mLocalData = null;

	/**
	 * Private, so instances come only from getLocalData.
	 */
	private LocalData(Context c) {
		try {
			if (c != null) {
				mPreferences = c.getApplicationContext().getSharedPreferences(
						"perfect_o2o",
						Context.MODE_PRIVATE);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/** 在调用其他接口类前需先调用此接口 */
	public static LocalData getLocalData(Context c) {
		try {
			if (c == null) {
				BFLog.d(isLog, LOGTAG, "context is null");
			}
			// A new instance is made on every call, even for a null context, and it uses whatever
			// preferences were last opened.
			mLocalData = new LocalData(c);
		} catch (Exception e) {
			BFLog.e(e);
		}
		return mLocalData;
	}

	/**
	 * 在使用getLocalData刷新sharedPreferences后再调用
	 * 
	 * @see getLocalData
	 */
	public static LocalData getInstance() {
		// Returns null until getLocalData has run at least once.
		return mLocalData;
	}

	/**
	 * 写入以boolean形式的键值对
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void putBoolean(String key, boolean value) {
		try {
			if (mPreferences != null) {
				// commit() writes to storage before returning, on the calling thread.
				mPreferences.edit().putBoolean(key, value).commit();
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * 写入以String形式的键值对
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void putString(String key, String value) {
		try {
			if (mPreferences != null) {
				mPreferences.edit().putString(key, value).commit();
				BFLog.d(isLog, LOGTAG, "[writeKeyValue]key=" + key + ",value=" + value);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * 写入以float形式的键值对
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void putFloat(String key, float value) {
		try {
			if (mPreferences != null) {
				mPreferences.edit().putFloat(key, value).commit();
				BFLog.d(isLog, LOGTAG, "[writeKeyValue]key=" + key + ",value=" + value);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * 写入以int形式的键值对
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void putInt(String key, int value) {
		try {
			BFLog.d(isLog, LOGTAG, "mPreferences.hashCode=" + mPreferences.hashCode());
			if (mPreferences != null) {
				mPreferences.edit().putInt(key, value).commit();
				BFLog.d(isLog, LOGTAG, "[writeKeyValue]key=" + key + ",value=" + value);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * 写入以long形式的键值对
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void putLong(String key, long value) {
		try {
			BFLog.d(isLog, LOGTAG, "mPreferences.hashCode=" + mPreferences.hashCode());
			if (mPreferences != null) {
				mPreferences.edit().putLong(key, value).commit();
				BFLog.d(isLog, LOGTAG, "[writeKeyValue]key=" + key + ",value=" + value);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
	}

	/**
	 * 读取以String形式存放的键值对
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public String getString(String key, String value) {
		try {
			if (mPreferences != null) {
				BFLog.d(isLog, LOGTAG, "mPreferences.hashCode=" + mPreferences.hashCode());
				// The value argument doubles as the default: it comes back unchanged when the key
				// is absent or no preferences exist. getString("k", "x") with no entry returns
				// "x".
				value = mPreferences.getString(key, value);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
		return value;
	}

	/**
	 * 读取以float形式存放的键值对
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public float getFloat(String key, float value) {
		try {
			if (mPreferences != null) {
				BFLog.d(isLog, LOGTAG, "mPreferences.hashCode=" + mPreferences.hashCode());
				// A key stored under another type makes getFloat throw ClassCastException, which
				// is caught, so the default is returned.
				value = mPreferences.getFloat(key, value);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
		return value;
	}

	/**
	 * 读取以int形式存放的键值对
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public int getInt(String key, int value) {
		try {
			if (mPreferences != null) {
				BFLog.d(isLog, LOGTAG, "mPreferences.hashCode=" + mPreferences.hashCode());
				// Same default rule as getString: getInt("n", 5) returns 5 when "n" was never
				// written.
				value = mPreferences.getInt(key, value);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
		return value;
	}

	/**
	 * 读取以boolean形式存放的键值对
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public boolean getBoolean(String key, boolean value) {
		try {
			if (mPreferences != null) {
				// The default also covers a failed read, because the catch keeps value as passed.
				value = mPreferences.getBoolean(key, value);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
		return value;
	}

	/**
	 * 读取以long形式存放的键值对
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public long getLong(String key, long value) {
		try {
			if (mPreferences != null) {
				// Same default rule as the other getters.
				value = mPreferences.getLong(key, value);
			}
		} catch (Exception e) {
			BFLog.e(e);
		}
		return value;
	}

}
