/*
 * Single shared entry point the game calls. showLoginWindow sends the credentials to the server,
 * fills the session and the account cache and tells the callback. showFloatWindow then adds a
 * float button that opens a menu of account tabs and web pages. pay builds a signed pay url and
 * opens it in FloatWebActivity, and exit removes the button and clears the user. floatButton is
 * the only state kept on the instance, so only one button is shown at a time.
 */
package com.draritro.webgame.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.draritro.webgame.activity.account.AccountActivity;
import com.draritro.webgame.activity.account.FloatWebActivity;
import com.draritro.webgame.common.Constants;
import com.draritro.webgame.data.AccountInfo;
import com.draritro.webgame.data.AppConfig;
import com.draritro.webgame.data.bean.AccountItem;
import com.draritro.webgame.session.LoginInfo;
import com.draritro.webgame.session.SessionHolder;
import com.draritro.webgame.util.HttpUtil;
import com.draritro.webgame.util.LogUtil;
import com.draritro.webgame.util.storage.AccountCache;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry for the game: login window, float window, pay and exit.
 */
public class WebGameConnect {
	private static final String TAG = "WebGameConnect";
	/**
	 * Eager singleton: getInstance always returns this object, so floatButton is shared by every
	 * caller.
	 */
	private static final WebGameConnect instance = new WebGameConnect();
	/**
	 * The float button currently added, or null; showFloatWindow replaces it and cancleFloatWindow
	 * removes it.
	 */
	private View floatButton;

	public static WebGameConnect getInstance() {
		return instance;
	}

	/**
	 * Looks up a view id by name in the running app's package; getIdentifier gives 0 when the name
	 * is absent.
	 */
	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/**
	 * Shows the login dialog, prefilled from the account cache; a login fills the session and the
	 * cache, closes the dialog and tells the callback.
	 */
	public void showLoginWindow(final Activity activity, boolean debug, final int gameId, final int channelId,
			final LoginCallback callback) {
		LogUtil.setDebug(debug);
		// Takes the parent of this app's data folder and ends it with a separator, for example
		// /data/data/app.pkg becomes /data/data/.
		AppConfig.dataDir = new File(activity.getApplicationInfo().dataDir).getParent() + File.separator;
		// Stores the channel id as the client id of the game's channel info before any login
		// happens.
		SessionHolder.getGameInfo(activity).getPackageHolder().getChannelInfo().setClientId(String.valueOf(channelId));
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("账号登录");
		dialog.setContentView(activity.getResources().getIdentifier("kkk_login_dialog", "layout",
				activity.getPackageName()));
		final EditText username = (EditText) dialog.findViewById(id(activity, "kkk_login_username"));
		final EditText password = (EditText) dialog.findViewById(id(activity, "kkk_login_password"));
		AccountInfo cached = AccountCache.get(activity).getAccount();
		if (cached != null) {
			username.setText(cached.getUsername());
			password.setText(cached.getPassword());
		}
		dialog.findViewById(id(activity, "kkk_login_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the username is trimmed; the password is sent exactly as typed, spaces
				// included.
				final String name = username.getText().toString().trim();
				final String pass = password.getText().toString();
				if (name.length() == 0 || pass.length() == 0) {
					Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The network call runs in doInBackground, and onPostExecute handles the answer on
				// the UI thread.
				new AsyncTask<Void, Void, JSONObject>() {
					@Override
					protected JSONObject doInBackground(Void... params) {
						try {
							// Sends the fields as name-value pairs under the "login" request; any
							// exception yields null, which is then reported as "网络错误" (network
							// error).
							return HttpUtil.post("login", "username", name, "password", pass, "game_id",
									String.valueOf(gameId), "channel_id", String.valueOf(channelId));
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
					}

					@Override
					protected void onPostExecute(JSONObject answer) {
						// Success needs a code of 0; a missing code reads as -1 and fails, and the
						// server's msg is then shown.
						if (answer == null || answer.optInt("code", -1) != 0) {
							Toast.makeText(activity, answer == null ? "网络错误" : answer.optString("msg"),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// optJSONObject gives null when the answer has no "data" object.
						LoginInfo loginInfo = new LoginInfo(answer.optJSONObject("data"));
						SessionHolder.getGameInfo(activity).setUserInfo(loginInfo);
						// A failure to cache the account is only logged, so the login still
						// completes.
						try {
							AccountCache.get(activity).save(name, pass);
						} catch (Exception e) {
							e.printStackTrace();
						}
						LogUtil.log(TAG, "login " + name);
						dialog.dismiss();
						callback.onLoginSuccess(loginInfo);
					}
				}.execute();
			}
		});
		dialog.show();
	}

	/**
	 * While logged in, shows the float button over the activity; it opens the float menu.
	 */
	public void showFloatWindow(final Activity activity, boolean debug, final int gameId, final int channelId) {
		// With no login in the session, nothing is shown.
		final LoginInfo loginInfo = SessionHolder.getInstance(activity).getLoginInfo();
		if (loginInfo == null) {
			return;
		}
		// Removes any earlier button first, so repeated calls never stack buttons.
		cancleFloatWindow(activity, debug);
		// Inflated with no parent; addContentView below then places it over the activity's
		// content.
		floatButton = LayoutInflater.from(activity).inflate(
				activity.getResources().getIdentifier("kkk_float_button", "layout", activity.getPackageName()), null);
		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu uses the login captured when the button was made, not the session as it
				// is at click time.
				showFloatMenu(activity, loginInfo, gameId, channelId);
			}
		});
		activity.addContentView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void showFloatMenu(final Activity activity, final LoginInfo loginInfo, final int gameId,
			final int channelId) {
		final List<AccountItem> items = new ArrayList<AccountItem>();
		for (AccountItem item : loginInfo.getFloatConfig().getMenuItems()) {
			// 分享 is kept out, as AccountActivity keeps it out of its tabs
			if (!item.getName().equals("分享")) {
				items.add(item);
			}
		}
		// names and items share indexes, so the dialog's which picks the matching item.
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i).getName();
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AccountItem item = items.get(which);
				Intent intent;
				// A url of "#" opens the account centre on the tab named by the item; any other
				// url opens as a web page titled with the item's name.
				if (item.getUrl().equals("#")) {
					intent = new Intent(activity, AccountActivity.class);
					intent.putExtra("floatName", item.getName());
					intent.putExtra("floatUrl", loginInfo.getFloatConfig().getFloatUrl());
					intent.putExtra("fromId", String.valueOf(channelId));
					intent.putExtra("gameId", String.valueOf(gameId));
				} else {
					intent = new Intent(activity, FloatWebActivity.class);
					intent.putExtra("webURL", item.getUrl());
					intent.putExtra("webName", item.getName());
				}
				activity.startActivity(intent);
			}
		}).show();
	}

	public void cancleFloatWindow(Activity activity, boolean debug) {
		// With no button, or one already detached, only the field is reset.
		if (floatButton != null && floatButton.getParent() != null) {
			((ViewGroup) floatButton.getParent()).removeView(floatButton);
		}
		floatButton = null;
	}

	/**
	 * Removes the float button and ends the session.
	 */
	public void exit(Activity activity, boolean debug, int gameId, int channelId) {
		cancleFloatWindow(activity, debug);
		SessionHolder.getGameInfo(activity).setUserInfo(null);
	}

	/**
	 * Opens the pay page. With key null the logged-in user and token sign the request, else the
	 * game's key signs it; amount null lets the user choose the amount.
	 */
	public void pay(Activity activity, int gameId, int channelId, String amount, String key) {
		try {
			String time = String.valueOf(System.currentTimeMillis());
			// The "" makes the ids join as text, since without it 7 + 3 would add to 10. Example:
			// game 7, channel 3, amount "6" and time 1000 give "7361000"; with no amount it is
			// "731000".
			String base = gameId + "" + channelId + (amount == null ? "" : amount) + time;
			// The query carries the same fields as base, and the amount only when one is given.
			String url = Constants.SERVER_URL + "pay?game_id=" + gameId + "&channel_id=" + channelId + "&time=" + time
					+ (amount == null ? "" : "&amount=" + amount);
			// A null key means signing with the logged-in user's name and token, so a login is
			// required.
			if (key == null) {
				LoginInfo loginInfo = SessionHolder.getInstance(activity).getLoginInfo();
				if (loginInfo == null) {
					Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
					return;
				}
				String user = loginInfo.getUser().getUsername();
				String token = loginInfo.getUser().getUserToken();
				// The signature covers the raw username followed by the token, while the query
				// carries the username URL-encoded.
				url += "&user=" + URLEncoder.encode(user, "UTF-8") + "&token=" + token + "&sign="
						+ HttpUtil.md5(base + user + token);
			} else {
				// With a key, the signature is the md5 of base followed by the key, and the key
				// itself is not put in the url.
				url += "&sign=" + HttpUtil.md5(base + key);
			}
			// The pay page opens in FloatWebActivity under the title "充值" (top up).
			Intent intent = new Intent(activity, FloatWebActivity.class);
			intent.putExtra("webURL", url);
			intent.putExtra("webName", "充值");
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
