/*
 * Stand-in for Umeng's update check: reports no update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}
}
