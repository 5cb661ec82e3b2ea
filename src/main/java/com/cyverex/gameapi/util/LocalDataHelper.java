package com.cyverex.gameapi.util;

import android.app.Activity;
import android.content.Context;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Saves and reads one object under a key, in an app-private file.
 */
public class LocalDataHelper {
	private static final LocalDataHelper instance = new LocalDataHelper();

	public static LocalDataHelper instance() {
		return instance;
	}

	public void saveData(String key, Serializable value, Activity activity) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(activity.openFileOutput("gameapi_" + key,
					Context.MODE_PRIVATE));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the saved object, or null when none is saved
	 */
	public Object getData(String key, Activity activity) throws Exception {
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(activity.openFileInput("gameapi_" + key));
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
