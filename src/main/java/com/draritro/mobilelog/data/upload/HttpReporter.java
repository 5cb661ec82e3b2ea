/*
 * Uploads a text body by HTTP POST and reports success as a boolean, turning every exception into
 * false.
 */
package com.draritro.mobilelog.data.upload;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpReporter {

	/**
	 * POSTs the text to the url.
	 * 
	 * @return true when the server answers HTTP 200
	 */
	public boolean send(String data, String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after 10 seconds, so a stalled server ends in
			// false rather than hanging.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Disconnects in every case, including failures after the connection was opened.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
