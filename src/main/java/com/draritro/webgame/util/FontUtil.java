package com.draritro.webgame.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The SDK's font, loaded once from the app's assets.
 */
public class FontUtil {
	private static Typeface typeface;

	public static synchronized Typeface getTypeface(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "kkk_font.ttf");
		}
		return typeface;
	}
}
