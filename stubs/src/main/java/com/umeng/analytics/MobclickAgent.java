/*
 * Stand-in for Umeng analytics: records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Every call here does nothing, so no analytics are sent.
 */
public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void reportError(Context context, String error) {
	}
}
