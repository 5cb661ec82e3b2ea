package com.draritro.webgame.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ApkUtil {

	/**
	 * @return the package name of the apk file, or null when it cannot be read
	 */
	public static String getApkPackageName(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.packageName;
	}
}
