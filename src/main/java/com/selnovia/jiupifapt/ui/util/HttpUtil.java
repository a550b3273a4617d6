/*
 * Posts a UTF-8 body as text/xml and reads the whole reply into a byte array, with a 10 second
 * connect timeout and a 10 second read timeout.
 */
package com.selnovia.jiupifapt.ui.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 POST 发送一段 XML 并返回应答内容；请求失败时返回空数组。需在后台线程调用。
 */
public class HttpUtil {

	public static byte[] post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// For status 400 and above, the error stream is read, so an error page is also
			// returned as data. A null error stream gives an empty result.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1)
					result.write(buffer, 0, n);
				in.close();
			}
			return result.toByteArray();
		} catch (Exception e) {
			// Any exception, such as a timeout, gives an empty array instead of being thrown.
			return new byte[0];
		} finally {
			// disconnect runs on both the success path and the failure path.
			if (connection != null)
				connection.disconnect();
		}
	}
}
