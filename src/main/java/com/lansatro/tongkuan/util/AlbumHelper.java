/*
 * Lazily created process-wide singleton that remembers an application context.
 */
package com.lansatro.tongkuan.util;

import android.content.Context;

/**
 * 相册帮助类（单例），保存上下文
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	Context context;

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first init stores a context, and it keeps the application context rather than
		// the caller's activity.
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
	}
}
