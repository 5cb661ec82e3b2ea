package com.draritro.webgame.util;

public class KeyDerivationUtil {

	/**
	 * @return the key made from the nonce: the MD5 of it, in hex
	 */
	public static String derive(String nonce) throws Exception {
		return HttpUtil.md5(nonce);
	}
}
