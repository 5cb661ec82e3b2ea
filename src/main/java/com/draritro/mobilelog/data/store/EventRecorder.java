/*
 * Appends events as one JSON object per line and reads the whole file back as text. Both the write
 * path and the read path lock on the class, so a read never sees a line that another thread is
 * still writing.
 */
package com.draritro.mobilelog.data.store;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the statistics events in an app-private file, one JSON line per event.
 */
public class EventRecorder {

	public void record(String channelId, String appId, String activity, String eid, String value,
			String timestamp, String fileName, Context context) throws Exception {
		JSONObject event = new JSONObject();
		event.put("channel", channelId);
		event.put("appId", appId);
		event.put("activity", activity);
		event.put("eid", eid);
		event.put("value", value);
		event.put("time", timestamp);
		// Locks on the class rather than the instance, so separate recorders writing to the same
		// file don't interleave.
		synchronized (EventRecorder.class) {
			// MODE_APPEND adds to the end of the file and creates the file when it is missing.
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_APPEND);
			try {
				// The trailing newline keeps one event per line; JSONObject.toString escapes
				// newlines inside values, so an event never splits across lines.
				out.write((event.toString() + "\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
		}
	}

	/**
	 * @return the stored text, or null when nothing is stored
	 */
	public String read(String fileName, Context context) throws IOException {
		synchronized (EventRecorder.class) {
			FileInputStream in;
			try {
				in = context.openFileInput(fileName);
			} catch (FileNotFoundException e) {
				return null;
			}
			try {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies the file in 4 KB chunks until the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					data.write(buffer, 0, n);
				}
				// An existing but empty file reads as null, the same as a missing one.
				return data.size() == 0 ? null : data.toString("UTF-8");
			} finally {
				in.close();
			}
		}
	}
}
