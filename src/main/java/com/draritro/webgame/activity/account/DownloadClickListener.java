/*
 * Handles a tap on the detail screen's download button. It first reports a start-of-download
 * event. If an APK of that name is already under external storage, it installs it; otherwise it
 * starts a download and sends a stat report. After either branch the button is switched to the
 * kkk_down_bg_on image and disabled, unless an exception interrupts the flow first.
 */
package com.draritro.webgame.activity.account;

import android.os.Environment;
import android.view.View;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.external.MobileLog;
import com.draritro.webgame.common.Constants;
import com.draritro.webgame.common.model.ChannelInfo;
import com.draritro.webgame.common.model.PackageHolder;
import com.draritro.webgame.core.download.DownloadManager;
import com.draritro.webgame.model.game.GameInfo;
import com.draritro.webgame.prefs.PrefsStore;
import com.draritro.webgame.session.SessionHolder;
import com.draritro.webgame.task.StatReportTask;
import com.draritro.webgame.util.ApkUtil;
import com.draritro.webgame.util.LogUtil;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
	
	private AppDetailActivity activity;
	
	DownloadClickListener(AppDetailActivity activity){
		this.activity = activity;
	}	
	
	@Override
	public final void onClick(View v) {
		try {
			LogUtil.debug("AppDetailActivity", "cnzz统计:开始下载数" + "_" + activity.id + "_" + activity.from_id + "_" + activity.game_id);
			// cnzz统计
			MobileProbe.onEvent(activity,
					"开始下载数" + "_" + activity.id + "_" + activity.from_id + "_" + activity.game_id, 1L);
			MobileLog.onEvent(activity, "开始下载", 1L);

			// The file name is the part of gourl after its last slash, so a/b/game.apk gives
			// external storage/package/apk/game.apk. A gourl with no slash is used whole, since
			// lastIndexOf returns -1 and substring starts at 0.
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + activity.getPackageName() + File.separator + "apk" + File.separator
					+ activity.gourl.substring(activity.gourl.lastIndexOf("/") + 1);

			File apk = new File(path);

			if (apk.isFile() && apk.exists()) {
				activity.installApk(path);
				String packageName = ApkUtil.getApkPackageName(activity.getApplicationContext(), path);
				LogUtil.info("AppDetailActivity", "获取apk文件的包名：" + packageName);

				// Stores the package name and the three ids under fixed keys in
				// Constants.PREFS_NAME, overwriting the values from any earlier install tap.
				PrefsStore.save(activity.getApplicationContext(),
								"install_package_name", packageName,
								Constants.PREFS_NAME);
				PrefsStore.save(activity.getApplicationContext(), "from_id",
						activity.from_id, Constants.PREFS_NAME);
				PrefsStore.save(activity.getApplicationContext(), "game_id",
						activity.game_id, Constants.PREFS_NAME);
				PrefsStore.save(activity.getApplicationContext(), "id", activity.id,
						Constants.PREFS_NAME);
			} else {
				// Integer.valueOf throws for a null or non-numeric id, which skips the download,
				// the report and the button change.
				DownloadManager.startDownload(activity, activity.gourl, path, Integer
						.valueOf(activity.id), activity.icon, activity.name,
						activity.from_id, activity.game_id);
				// client_id stays -1 unless the session's GameInfo, its PackageHolder and its
				// ChannelInfo are all present.
				String client_id = "-1";
				GameInfo account = SessionHolder.getGameInfo(activity.getApplicationContext());
				if (null != account) {
					PackageHolder pkgHolder = account.getPackageHolder();
					if (null != pkgHolder) {
						ChannelInfo channelInfo = pkgHolder.getChannelInfo();
						if (null != channelInfo) {
							client_id = channelInfo.getClientId();
						}
					}
				}

				new StatReportTask("6", client_id, activity.from_id, activity.id,
						activity).execute();
			}

			activity.downLoadLlClick.setImageResource(activity.getResources()
					.getIdentifier("kkk_down_bg_on", "drawable",
							activity.getPackageName()));
			// Disabling the button blocks repeat taps for as long as this activity instance lives.
			activity.downLoadLlClick.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
