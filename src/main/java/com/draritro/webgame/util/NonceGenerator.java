/*
 * Draws nonces from one shared SecureRandom; %016x zero-pads, so short values still give 16
 * digits.
 */
package com.draritro.webgame.util;

import java.security.SecureRandom;

public class NonceGenerator {
	private static final SecureRandom random = new SecureRandom();

	/**
	 * @return 16 random hex digits
	 */
	public static String generate() {
		return String.format("%016x", random.nextLong());
	}
}
