/*
 * Keeps a username and password in a Properties file, either at a given path or at the app's path
 * built from AppConfig. get makes a new instance on each call, so instances share only the file.
 */
package com.draritro.webgame.util.storage;

import android.content.Context;

import com.draritro.webgame.data.AccountInfo;
import com.draritro.webgame.data.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The logged-in username and password, kept in a file.
 */
public class AccountCache {
	private final File file;

	private AccountCache(String path) {
		file = new File(path);
	}

	public static AccountCache get(String path) {
		return new AccountCache(path);
	}

	/** The cache of the app at AppConfig.dataDir + package + "/" + AppConfig.accountFileName. */
	public static AccountCache get(Context context) {
		return get(AppConfig.dataDir + context.getPackageName() + File.separator + AppConfig.accountFileName);
	}

	/**
	 * @return the cached account, or null when none is cached
	 */
	public AccountInfo getAccount() {
		Properties account = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				account.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any read failure, such as a missing file, gives null; a file that lacks a key gives
			// that field as null.
			return null;
		}
		return new AccountInfo(account.getProperty("username"), account.getProperty("password"));
	}

	public void save(String username, String password) throws Exception {
		Properties account = new Properties();
		account.setProperty("username", username);
		account.setProperty("password", password);
		// Creates the parent directories so the first save succeeds; an existing file is replaced
		// by the new pair.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			account.store(out, null);
		} finally {
			out.close();
		}
	}
}
