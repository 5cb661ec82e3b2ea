// Stand-in for the mpay payment SDK's request tool (not rebuilt): signs for real, MD5 over the
// joined parameters and the key.
package com.lenovo.mpay.tools;

import java.security.MessageDigest;

public class PayRequest {
	private final StringBuilder params = new StringBuilder();

	public void addParam(String key, String value) {
		params.append(params.length() == 0 ? "" : "&").append(key).append('=').append(value);
	}

	public void addParam(String key, int value) {
		addParam(key, String.valueOf(value));
	}

	public String genSignedUrlParamString(String key) {
		return params + "&sign=" + md5(params + key);
	}

	/** signValue is the signed text: "...&sign=" and the MD5 of what stands before it and the key. */
	public static boolean isLegalSign(String signValue, String key) {
		int at = signValue == null ? -1 : signValue.lastIndexOf("&sign=");
		return at >= 0 && signValue.substring(at + 6).equals(md5(signValue.substring(0, at) + key));
	}

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
