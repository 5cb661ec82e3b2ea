/*
 * Posts the mobile, the auth code and both types to "bind", records the result in BindingStore on
 * success, and reports to the handler from onPostExecute on the UI thread.
 */
package com.draritro.webgame.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.draritro.webgame.data.store.BindingStore;
import com.draritro.webgame.util.HttpUtil;

import org.json.JSONObject;

/**
 * Binds (type "1") or unbinds (type "2") the mobile with the auth code; the store then holds the
 * bound mobile. Messages: 3/4 bound or not, 6/7 unbound or not.
 */
public class BindMobileTask extends AsyncTask<Void, Void, Boolean> {
	private final Context context;
	private final String account, phone, authCode, type, authType, fromId, gameId;
	private final Handler handler;

	public BindMobileTask(Context context, String account, String phone, String authCode, String type,
			String authType, String fromId, String gameId, Handler handler) {
		// Only the application context is kept, so the task holds no reference to a shorter-lived
		// context.
		this.context = context.getApplicationContext();
		this.account = account;
		this.phone = phone;
		this.authCode = authCode;
		this.type = type;
		this.authType = authType;
		this.fromId = fromId;
		this.gameId = gameId;
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			JSONObject answer = HttpUtil.post("bind", "username", account, "mobile", phone, "code", authCode, "type",
					type, "auth_type", authType, "from_id", fromId, "game_id", gameId);
			if (answer.optInt("code", -1) == 0) {
				// Binding saves the phone for the account; unbinding saves an empty string.
				new BindingStore(context).save(account, "1".equals(type) ? phone : "");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean done) {
		boolean bind = "1".equals(type);
		// Any type other than "1" takes the unbind codes; for example, a failed unbind (type "2",
		// done false) sends 7.
		handler.sendEmptyMessage(bind ? (done ? 3 : 4) : (done ? 6 : 7));
	}
}
