package com.lansatro.tongkuan.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 共享的HttpClient，使用系统属性（包括代理设置）
 */
public class BFHttpClient {
	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = HttpClients.createSystem();
		}
		return httpClient;
	}
}
