/*
 * Deletes an app-private file by name and returns whether the deletion succeeded.
 */
package com.draritro.mobilelog.data;

import android.content.Context;

public class EventFileDeleter {

	public static boolean delete(Context context, String fileName) {
		return context.deleteFile(fileName);
	}
}
