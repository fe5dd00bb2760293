/*
 * Holds three static, blocking HTTP helpers built on URLConnection. Each reads the whole response
 * as text and reports failure through its return value instead of throwing. sendGet appends the
 * parameters as a query string. The String sendPost writes a raw body and keeps line breaks. The
 * File sendPost streams a file as the body. Because they block until the response is read, callers
 * such as HttpGetAsynTask invoke them off the UI thread.
 */
package com.lansatro.tongkuan.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HttpUtil {
    
    public static String sendGet(String url, String param) {    
        String result = "";    
        BufferedReader in = null;    
        try {    
            String urlNameString = url + "?" + param;    
            URL realUrl = new URL(urlNameString);    
            // 打开和URL之间的连接    
            URLConnection connection = realUrl.openConnection();    
            // 设置通用的请求属性    
            connection.setRequestProperty("accept", "*/*");    
            connection.setRequestProperty("connection", "Keep-Alive");    
            // Expiry of either 30-second limit throws and lands in the catch below.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // 建立实际的连接    
            connection.connect();    
            // 获取所有响应头字段    
            Map<String, List<String>> map = connection.getHeaderFields();    
            // 遍历所有的响应头字段    
            for (String key : map.keySet()) {    
                // The header loop only prints to standard output and does not affect the result.
                System.out.println(key + "--->" + map.get(key));    
            }    
            // 定义 BufferedReader输入流来读取URL的响应    
            in = new BufferedReader(new InputStreamReader(    
                    connection.getInputStream()));    
            String line;    
            while ((line = in.readLine()) != null) {    
                // readLine strips line terminators and nothing is added back, so a body of "a\nb"
                // returns "ab".
                result += line;    
            }    
        } catch (Exception e) {    
            e.printStackTrace();    
            // Malformed URLs, refused connections and real timeouts all map to this same marker,
            // so a caller cannot tell them apart.
            result = "网络连接超时";
        }    
        finally {    
            try {    
                if (in != null) {    
                    in.close();    
                }    
            } catch (IOException ex) {    
                ex.printStackTrace();    
            }    
        }    
        // Any failure yields "网络连接超时", never an exception.
        return result;    
    }
	
	
	/**
	 * Sends param as the raw request body; the body is logged before sending.
	 */
	public static String sendPost(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		BFLog.d(true, "HttpPost send", param);
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "text/html");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// Each line is prefixed with a newline and the first one is stripped below: lines
				// "a" and "b" give "\na\nb" and then "a\nb". An empty body stays "".
				result += "\n" + line;
			}
			if (result.startsWith("\n")) {
				result = result.substring(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This failure text differs from sendGet's marker, so HttpGetAsynTask's marker checks
			// would not match it.
			result = "网络异常，请查看网络连接状态或稍后重试";
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				// The writer is closed before the reader; if the first close throws, the second is
				// skipped.
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Posts the file's bytes with an explicit POST method and the caller's Content-Type. Only a
	 * read timeout is set, so connecting uses the connection's default.
	 */
	public static String sendPost(String strUrl, File file, String content_type) {
		OutputStream out = null;
		BufferedInputStream bin = null;
		BufferedReader reader = null;
		String result = "";
		try {
			URL url = new URL(strUrl);
			// 打开和URL之间的连接
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setReadTimeout(30000);

			// 设置通用的请求属性
			httpUrlConnection.setRequestProperty("charset", "UTF-8");
			httpUrlConnection.setRequestProperty("Content-Type", content_type);

			out = httpUrlConnection.getOutputStream();
			bin = new BufferedInputStream(new FileInputStream(file));
			// The file is copied in 1024-byte chunks, and size bounds each write so the last
			// partial chunk is sent exactly.
			byte[] buf = new byte[1024];
			int size;
			while ((size = bin.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			// The same stream is closed again in finally, which Closeable allows with no effect.
			bin.close();

			reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				// The leading newline is kept here, so a body of "ok" returns "\nok".
				result += "\n" + line;
			}
		} catch (Exception e) {
			// No marker is set on failure, so the result is whatever was read before the error, or
			// "" if nothing was read.
			e.printStackTrace();
		} finally {
			try {
				if (bin != null) {
					bin.close();
				}
				if (out != null) {
					out.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
