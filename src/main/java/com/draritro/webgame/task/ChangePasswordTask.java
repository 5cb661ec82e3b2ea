/*
 * Posts the token with the old and new password to "password". On a zero code the new password
 * goes into the account cache before true is returned, and onPostExecute turns the result into
 * message 1 or 2.
 */
package com.draritro.webgame.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.draritro.webgame.util.HttpUtil;
import com.draritro.webgame.util.storage.AccountCache;

import org.json.JSONObject;

/**
 * Changes the password on the server; message 1 when changed (the account cache then holds the
 * new password), 2 when not.
 */
public class ChangePasswordTask extends AsyncTask<Void, Void, Boolean> {
	private final Context context;
	private final String userToken, username, oldPassword, newPassword, fromId, gameId;
	private final Handler handler;

	public ChangePasswordTask(Context context, String userToken, String username, String oldPassword,
			String newPassword, String fromId, String gameId, Handler handler) {
		// Only the application context is kept, so the task holds no reference to a shorter-lived
		// one.
		this.context = context.getApplicationContext();
		this.userToken = userToken;
		this.username = username;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.fromId = fromId;
		this.gameId = gameId;
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			JSONObject answer = HttpUtil.post("password", "username", username, "token", userToken, "old_password",
					oldPassword, "new_password", newPassword, "from_id", fromId, "game_id", gameId);
			if (answer.optInt("code", -1) == 0) {
				// A failure writing the cache is caught below and reported as message 2, the same
				// as a refusal by the server.
				AccountCache.get(context).save(username, newPassword);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean changed) {
		handler.sendEmptyMessage(changed ? 1 : 2);
	}
}
