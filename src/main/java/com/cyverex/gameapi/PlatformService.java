/*
 * Base for the channel services that GameAPI.init creates by class name and then calls setup on.
 * Subclasses must supply the prefix, setup, purchase and destroy, and may override the optional
 * hooks, whose defaults return "". The helper methods build the JSON shapes a service hands back.
 * The protected fields give subclasses a place to keep the activities and the listener of each
 * flow.
 */
package com.cyverex.gameapi;

import android.app.Activity;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

/**
 * Base of the channel services. The defaults do nothing and return "".
 */
public abstract class PlatformService {
	protected Activity parent;
	/**
	 * When set, this takes precedence over parent in getCurrentActivity.
	 */
	protected Activity currentAct;
	protected ActionListener initListener;
	protected ActionListener loginListener;
	protected ActionListener purchaseListener;
	protected ActionListener exitListener;
	protected ActionListener checkPayListener;

	public abstract String getPlatformPrefix();

	public abstract void setup(Activity parent, ActionListener listener);

	public abstract String purchase(StoreItem item, ActionListener listener);

	public abstract void destroy();

	/**
	 * Falls back to parent while currentAct is null; when both are null the result is null.
	 */
	public Activity getCurrentActivity() {
		return currentAct != null ? currentAct : parent;
	}

	/**
	 * Subclasses may override this to scale the price, and formatDataCustomInfo goes through it,
	 * so an override changes the order string too.
	 */
	public double getTotalPrice(StoreItem item) {
		return item.getTotalPrice();
	}

	public String login(JSONObject data, ActionListener listener) {
		return "";
	}

	public String logout(JSONObject data, ActionListener listener) {
		return "";
	}

	public String onExit(JSONObject data, ActionListener listener) {
		return "";
	}

	public String onGameResume() {
		return "";
	}

	public String onGamePause() {
		return "";
	}

	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		return "";
	}

	public String consumePurchase(JSONObject data) {
		return "";
	}

	public String onOperateToolbar(JSONObject data) {
		return "";
	}

	public String enterPlatform(JSONObject data) {
		return "";
	}

	public String checkPay(JSONObject data, ActionListener listener) {
		return "";
	}

	/**
	 * @return {"result": result, "data": data}
	 */
	public JSONObject formatCppData(int result, Object data) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", result);
			// A null data is stored as JSONObject.NULL so the "data" key is still present, because
			// JSONObject.put with a null value removes the key instead.
			json.put("data", data == null ? JSONObject.NULL : data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Each argument goes under its own name; a null String argument leaves that key out, since put
	 * with null removes the mapping.
	 */
	public JSONObject formatDataLoginData(String token, String uid, String username, String loginTime,
			String email, String platformType, int loginType, String prefix, String extra1, String extra2,
			String extra3) {
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("uid", uid);
			json.put("username", username);
			json.put("loginTime", loginTime);
			json.put("email", email);
			json.put("platformType", platformType);
			json.put("loginType", loginType);
			json.put("prefix", prefix);
			json.put("extra1", extra1);
			json.put("extra2", extra2);
			json.put("extra3", extra3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * @return the order string: item id, price and time
	 */
	public String formatDataCustomInfo(StoreItem item) {
		// Example: item id "gem10", price 6.0 and time 12345 give "gem10-6.0-12345"; the price
		// comes from getTotalPrice(item), so a subclass's scaling shows here.
		return item.getID() + "-" + getTotalPrice(item) + "-" + System.currentTimeMillis();
	}
}
