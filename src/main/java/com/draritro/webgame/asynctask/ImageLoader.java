/*
 * Loads a remote image off the main thread. The constructor shows the default drawable at once.
 * load starts the BackgroundTask, and the worker downloads the bytes, writes them to a cache file
 * and decodes them. onPostExecute then swaps in the bitmap on the main thread.
 */
package com.draritro.webgame.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.draritro.webgame.common.Constants;
import com.draritro.webgame.image.FileUtil;
import com.draritro.webgame.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * Shows the default image, then fetches the image, caches it where FileUtil.readBitmap reads it
 * and shows it.
 */
public class ImageLoader extends BackgroundTask {
	private final ImageView imageView;
	private final String dir;

	public ImageLoader(Activity activity, ImageView imageView, int defaultImageId) {
		this.imageView = imageView;
		// The cache folder is the img folder for this package under the external files root, for
		// example <root>/app.pkg/img/.
		this.dir = Constants.DEFAULT_FILE_PATH + activity.getPackageName() + File.separator + "img/";
		imageView.setImageResource(defaultImageId);
	}

	public void load(String... urls) {
		// Only the first url is used by doInBackground; the cast passes the array itself as the
		// varargs array.
		execute((Object[]) urls);
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			String url = (String) params[0];
			byte[] data = HttpUtil.read(new URL(url).openStream());
			File file = FileUtil.cacheFile(dir, url, ".cach");
			// Creates the cache folder on first use; mkdirs returning false because the folder
			// already exists does no harm here.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			// Decodes from the downloaded bytes, not from the file. Any failure, or bytes that
			// can't be decoded, gives null, which keeps the default image.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			imageView.setImageBitmap((Bitmap) result);
		}
	}
}
