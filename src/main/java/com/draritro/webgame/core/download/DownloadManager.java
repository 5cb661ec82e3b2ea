/*
 * Downloads a file on a new thread into path plus ".part", renames it to path when done and then
 * opens the package installer from the UI thread. A notification with the given id shows the
 * progress and is updated only when the whole percentage changes. On failure the partial file is
 * deleted and the notification is cancelled.
 */
package com.draritro.webgame.core.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads an app's apk to the path with a progress notification, then opens the installer.
 */
public class DownloadManager {
	private static final String CHANNEL = "kkk_download";

	public static void startDownload(final Activity activity, final String url, final String path, final Integer id,
			String icon, final String name, String fromId, String gameId) {
		final NotificationManager manager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from API 26 on; showProgress must build with the same
		// channel id there.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(path);
				// Writing to a separate .part file keeps an incomplete download from sitting at
				// path.
				File part = new File(path + ".part");
				try {
					file.getParentFile().mkdirs();
					URLConnection connection = new URL(url).openConnection();
					// This is -1 when the server sends no length; no progress updates are then
					// posted until the finished one.
					int total = connection.getContentLength();
					InputStream in = connection.getInputStream();
					FileOutputStream out = new FileOutputStream(part);
					try {
						byte[] buffer = new byte[8192];
						int done = 0;
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
							// Example: with total 1000 and 0 bytes done, reading 8 bytes gives
							// before 0 and then 800/1000 = 0, so no update is posted; after 10
							// bytes the percentage becomes 1 and an update is posted. The long
							// arithmetic keeps done*100 from overflowing for large files.
							long before = total > 0 ? done * 100L / total : 0;
							done += n;
							if (total > 0 && done * 100L / total != before) {
								showProgress(manager, activity, id, name, total, done);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					part.renameTo(file);
					// Passing 1 and 1 shows the finished text "下载完成" (download complete) with a
					// full bar.
					showProgress(manager, activity, id, name, 1, 1);
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					part.delete();
					// Removes this download's notification, so a failed download leaves no stale
					// progress.
					manager.cancel(id);
				}
			}
		}).start();
	}

	/**
	 * Builds a fresh notification for each update under the same id, which replaces the previous
	 * one.
	 */
	private static void showProgress(NotificationManager manager, Context context, int id, String name, int total, int done) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL)
				: new Notification.Builder(context);
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(name)
				.setContentText(done >= total ? "下载完成" : "下载中").setProgress(Math.max(total, 0), done, total <= 0);
		manager.notify(id, builder.build());
	}
}
