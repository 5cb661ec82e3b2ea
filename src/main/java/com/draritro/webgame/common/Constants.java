package com.draritro.webgame.common;

import android.os.Environment;

import java.io.File;

public class Constants {
	/** The SDK server; each request adds its path (login, password, authcode, bind, service, stat, apps, pay). */
	public static final String SERVER_URL = "http://sdk.example/";
	/** Root of the SDK's files on the external storage (the image cache is below it). */
	public static final String DEFAULT_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
	public static final String PREFS_NAME = "kkk_prefs";
}
