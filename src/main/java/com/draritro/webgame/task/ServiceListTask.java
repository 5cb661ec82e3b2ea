/*
 * Posts user_id and session_key to "service" and copies every key of each object in the answer's
 * data array into a HashMap. It sends the list as message 0, and ServiceListHandler reads its obj
 * as a List.
 */
package com.draritro.webgame.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.draritro.webgame.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fetches the service centre's modules and hands them to the handler as a List of Map (id, name,
 * gourl, is_view).
 */
public class ServiceListTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
	private final String userId, sessionKey;
	private final Handler handler;

	public ServiceListTask(Context context, String userId, String sessionKey, Handler handler) {
		this.userId = userId;
		this.sessionKey = sessionKey;
		this.handler = handler;
	}

	@Override
	protected List<Map<String, Object>> doInBackground(Void... params) {
		try {
			JSONObject answer = HttpUtil.post("service", "user_id", userId, "session_key", sessionKey);
			// Throws when data is missing or is not an array; any error makes the result null.
			JSONArray modules = answer.getJSONArray("data");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < modules.length(); i++) {
				JSONObject module = modules.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				for (Iterator<String> keys = module.keys(); keys.hasNext();) {
					String key = keys.next();
					// Values keep their parsed JSON types; for example, 1 stays an Integer and a
					// nested object stays a JSONObject, so readers must cast.
					map.put(key, module.get(key));
				}
				list.add(map);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> list) {
		// A failed request sends no message, so ServiceListHandler keeps its earlier list.
		if (list != null) {
			handler.obtainMessage(0, list).sendToTarget();
		}
	}
}
