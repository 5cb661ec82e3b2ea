package com.cyverex.gameapi;

import android.app.Activity;
import android.util.Log;

import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

/**
 * The bridge the game calls: init creates the channel's PlatformService named in the config,
 * and the services answer the game through outputResponse and errorHandler.
 */
public class GameAPI {
	private static final String TAG = "GameAPI";

	/** When true the services scale prices as the channel expects (see getTotalPrice). */
	public static boolean tuType = false;

	private static JSONObject config;
	private static ActionListener initListener;

	/**
	 * @param config JSON: "service" (the PlatformService class), "debug", "screenOrientation",
	 *            "tuType"
	 * @return the service, set up
	 */
	public static PlatformService init(Activity activity, String config, ActionListener listener)
			throws Exception {
		GameAPI.config = new JSONObject(config);
		GameAPI.initListener = listener;
		tuType = GameAPI.config.optBoolean("tuType", false);
		PlatformService service = (PlatformService) Class.forName(GameAPI.config.getString("service"))
				.newInstance();
		service.setup(activity, listener);
		return service;
	}

	/**
	 * @return the config's value for key, or null when absent
	 */
	public static String getConfigData(String key) {
		if (config == null || !config.has(key)) {
			return null;
		}
		return config.optString(key);
	}

	public static void outputResponse(int responseId, JSONObject data, ActionListener listener) {
		Log.d(TAG, "response " + responseId + ": " + data);
		if (listener != null) {
			listener.onAction(responseId, data == null ? null : data.toString());
		}
	}

	public static void errorHandler(int code, String msg) {
		Log.e(TAG, "error " + code + ": " + msg);
		JSONObject data = new JSONObject();
		try {
			data.put("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		outputResponse(code, data, initListener);
	}
}
