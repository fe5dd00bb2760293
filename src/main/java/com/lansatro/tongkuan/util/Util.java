/*
 * Reports whether the device has an active network that is connected.
 */
package com.lansatro.tongkuan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

	/**
	 * 判断网络是否连接
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			// Any failure, such as a null manager from getSystemService, is logged and falls
			// through to false.
			BFLog.e(e);
		}
		return false;
	}
}
