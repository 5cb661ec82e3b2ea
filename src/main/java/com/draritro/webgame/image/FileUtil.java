package com.draritro.webgame.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The image cache: one file per url, named from the url.
 */
public class FileUtil {

	public static File cacheFile(String dir, String url, String suffix) {
		return new File(dir, url.replaceAll("[^0-9a-zA-Z.]", "_") + suffix);
	}

	/**
	 * @return the cached image of url, or null when it is not cached
	 */
	public static Bitmap readBitmap(String dir, String url, String suffix) {
		File file = cacheFile(dir, url, suffix);
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
