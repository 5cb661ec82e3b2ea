package com.draritro.webgame.util;

import java.util.regex.Pattern;

public class RegexUtil {

	public static boolean matches(String input, String regex) {
		return input != null && Pattern.matches(regex, input);
	}

	/**
	 * @return the key as DES takes it: its letters and digits, the first 8
	 */
	public static String normalize(String key) {
		String plain = key.replaceAll("[^0-9a-zA-Z]", "");
		return plain.length() > 8 ? plain.substring(0, 8) : plain;
	}
}
