/*
 * Asks the server for an auth code and shows a countdown on the button. onPreExecute disables the
 * button. doInBackground posts to "authcode", keeps the answer's auth_type in the static authType,
 * and publishes 60 down to 1, one second apart. When the task finishes or is cancelled, the label
 * is restored and the button is enabled again.
 */
package com.draritro.webgame.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.draritro.webgame.util.HttpUtil;

import org.json.JSONObject;

/**
 * Asks the server to send an auth code to the mobile, then counts 60 seconds down on the
 * button while running.
 */
public class AuthCodeTask extends AsyncTask<Void, Integer, Void> {
	/** The kind of code the server sent, handed on with the bind request. */
	public static String authType;

	private final String account, phone, type, fromId, gameId;
	private final TextView button;
	/**
	 * Volatile so a change made on another thread reaches the loop; clearing it ends the countdown
	 * at the next step, within about a second.
	 */
	private volatile boolean running = true;

	public AuthCodeTask(Context context, String account, String phone, String type, String fromId, String gameId,
			TextView button) {
		this.account = account;
		this.phone = phone;
		this.type = type;
		this.fromId = fromId;
		this.gameId = gameId;
		this.button = button;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	protected void onPreExecute() {
		button.setEnabled(false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject answer = HttpUtil.post("authcode", "username", account, "mobile", phone, "type", type,
					"from_id", fromId, "game_id", gameId);
			// A missing or non-zero code returns at once, so the button comes back without a
			// countdown.
			if (answer.optInt("code", -1) != 0) {
				return null;
			}
			authType = answer.optJSONObject("data").optString("auth_type");
			for (int left = 60; left > 0 && running && !isCancelled(); left--) {
				publishProgress(left);
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			// cancelled
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... left) {
		button.setText(left[0] + "秒后重新获取");
	}

	@Override
	protected void onPostExecute(Void result) {
		reset();
	}

	@Override
	protected void onCancelled() {
		reset();
	}

	private void reset() {
		button.setText("获取验证码");
		button.setEnabled(true);
	}
}
