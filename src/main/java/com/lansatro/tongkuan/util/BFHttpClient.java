/*
 * Lazily builds one HttpClient shared by all callers. The method is synchronized so that
 * concurrent first calls still create a single instance.
 */
package com.lansatro.tongkuan.util;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 共享的HttpClient，使用系统属性（包括代理设置）；只注册http，
 * 因为系统自带的旧版org.apache.http.conn.ssl与httpclient 4.5的SSL工厂冲突
 */
public class BFHttpClient {
	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// The pooling manager reuses connections across requests. useSystemProperties picks up
			// proxy settings. Because only the http scheme is registered, this registry gives
			// https URLs no socket factory.
			httpClient = HttpClients.custom().useSystemProperties().setConnectionManager(new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		}
		return httpClient;
	}
}
