/*
 * post joins the name/value pairs into a form body and sends it to the server path with 10-second
 * timeouts. It then reads the full answer with read and parses it into a JSONObject; the
 * connection is disconnected on every path. md5 gives the lowercase hex digest that
 * KeyDerivationUtil uses.
 */
package com.draritro.webgame.util;

import com.draritro.webgame.common.Constants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the SDK server: a form-encoded POST to SERVER_URL + path, answered with JSON whose
 * "code" is 0 on success, else "msg" tells why.
 */
public class HttpUtil {

	/**
	 * @param params names and values, in turn
	 */
	public static JSONObject post(String path, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		// params must come in pairs, and a null value is sent empty; for example, ("a", "x y",
		// "b", null) gives a=x+y&b=.
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(Constants.SERVER_URL + path).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	public static byte[] read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// A read of -1 at the end of the stream ends the loop; the finally closes the stream
			// even on error.
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
			return data.toByteArray();
		} finally {
			in.close();
		}
	}

	public static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			// %02x keeps leading zeros, so each byte gives two digits and the digest gives 32
			// characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
