package com.draritro.webgame.task;

import android.content.Context;
import android.os.AsyncTask;

import com.draritro.webgame.util.HttpUtil;

/**
 * Posts one statistic (its type, the channel's client id, from_id and the app id) to the server.
 */
public class StatReportTask extends AsyncTask<Void, Void, Void> {
	private final String type, clientId, fromId, id;

	public StatReportTask(String type, String clientId, String fromId, String id, Context context) {
		this.type = type;
		this.clientId = clientId;
		this.fromId = fromId;
		this.id = id;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpUtil.post("stat", "type", type, "client_id", clientId, "from_id", fromId, "id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
