/*
 * Connects the game's generic platform layer to the Downjoy SDK. setup checks the network and,
 * when online, builds the SDK instance from manifest meta-data and reports response 19 to the init
 * listener. Login, purchase and logout are forwarded to the SDK, with login and purchase run on
 * the UI thread and their results arriving later through listeners kept in inherited fields. The
 * single downjoy field is shared by every call: resume and pause skip it while null, onExit
 * destroys and clears it, and login, purchase and logout use it unchecked, so they need
 * initDownjoySDK to have run first.
 */
package com.android.androiddownjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class AndroidDownjoyService extends PlatformService { 
	
	/**
	 * downjoy游戏sdk
	 */
	private Downjoy downjoy;

	@Override
	public String getPlatformPrefix() {
		// Passed back as the platform prefix inside the login data built on a successful login.
		return "ADJ_";
	}
	
	/**
	 * GameAPI.tuType 为真时金额乘以100
	 */
	@Override
	public double getTotalPrice(StoreItem item)
	{
		// For an item totalling 6.0 with tuType set, 600.0 is returned; payDownjoySDK casts this
		// to float for the payment dialog.
		if (GameAPI.tuType)
		{
			return item.getTotalPrice() * 100;
		}
		return item.getTotalPrice();
	}
	
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		// Both are stored before anything else: initDownjoySDK reads parent for the package lookup
		// and the SDK instance, and both the offline and the success response go to initListener.
		parent = _parent;
		initListener = listener;
		// With no network, the prompt dialog is shown and init is skipped; initListener gets
		// response 19 with result 1, and the game may call init again once online.
		if (!checkNetwork()) {
			GameAPI.outputResponse(19, formatCppData(1, null), initListener);
			return;
		}
		initDownjoySDK();
	}

	@Override
	public String login(JSONObject inputData, ActionListener listener) {
		// Kept in a field because the SDK answers later from its callback, after this method has
		// already returned super.login's result.
		loginListener = listener;
		// 调用登录
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loginDownjoySDK();
			}
		});
		return super.login(inputData, listener);
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		// An empty string is returned at once; payment success is reported separately as response
		// 11 on purchaseListener.
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				payDownjoySDK(item);
			}
		});
		return "";
	}

	@Override
	public String logout(JSONObject inputData, ActionListener listener) {
		// The SDK logout is started and super.logout returns without waiting for its callbacks,
		// which only delegate to the base listener.
		logoutDownjoySDK();
		return super.logout(inputData, listener);
	}
	
	@Override
	public String onGameResume() {
		if (downjoy != null) {
			downjoy.resume(getCurrentActivity());
		}
		return super.onGameResume();
	}
	
	@Override
	public String onGamePause() {
		if (downjoy != null) {
			downjoy.pause();
		}
		return super.onGamePause();
	}


	/**
	 * 处理sdk的退出处理，销毁
	 */
	@Override
	public String onExit(JSONObject inputData, ActionListener listener) {
		if (downjoy != null) {
			// The button is hidden before destroy, and the field is cleared so later onGameResume
			// and onGamePause calls skip the SDK.
			downjoy.hideFloatingButton();
			downjoy.destroy();
			downjoy = null;
		}
		return super.onExit(inputData, listener);
	}

	@Override
	public void destroy() {
	}


	/**
	 * DownjoySDK的初始化
	 */
	public void initDownjoySDK() {
		
		String merchantId = "";
		String appId = "";
		String serverSeqNum = "";
		String appKey = "";
		ApplicationInfo appInfo = null;
		try {
			appInfo = parent.getPackageManager().getApplicationInfo(
					parent.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// merchantId, appId and serverSeqNum are read as ints and turned into strings;
		// Bundle.getInt yields 0 for a missing key, so an absent ID becomes "0".
		merchantId = String.valueOf(appInfo.metaData.getInt("merchantId"));// 商户ID
		System.out.println("======================merchantId="
				+ merchantId + "========================");
		appId = String.valueOf(appInfo.metaData.getInt("appId")); // 游戏ID
		System.out
				.println("======================appId=" + appId + "========================");
		serverSeqNum = String.valueOf(appInfo.metaData.getInt("serverSeqNum"));// 区服ID
		System.out.println("======================serverSeqNum="
				+ serverSeqNum + "========================");
		appKey = appInfo.metaData.getString("appKey"); // 游戏Key
		// Only a masked placeholder is printed for the key, unlike the three IDs above.
		System.out.println("======================appKey=***"
				+ "========================");

		downjoy = Downjoy.getInstance(parent, merchantId, appId,
				serverSeqNum, appKey);
		// 登录成功后显示悬浮窗
		downjoy.showDownjoyIconAfterLogined(true);
		downjoy.setInitLocation(1);
		
		// Success is reported as response 19 with result 0 right after the instance is built,
		// without waiting for any SDK callback.
		JSONObject initResult = formatCppData(
				0, null);
		GameAPI.outputResponse(
				19, initResult, initListener);

	}

	/**
	 * 打开登录对话框，登录结果通过loginListener返回
	 */
	public void loginDownjoySDK() {
        downjoy.openLoginDialog(getCurrentActivity(), new CallbackListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void onLoginSuccess(Bundle successResult) {
				super.onLoginSuccess(successResult);
				// The member id, username and token come from the success bundle; the current time
				// in milliseconds is sent alongside them as a string.
				String uid = successResult.getString("dj_mid");
				String username = successResult.getString("dj_username");
				System.out.println("---------------username=" + username + "---------------");
				String token = successResult.getString("dj_token");
				JSONObject outputData = formatDataLoginData(token, uid,
						username, String.valueOf(System.currentTimeMillis()),
						"", "4", 1, getPlatformPrefix(), "",
						"", "");
				// Wrapped with result 0 as response 13, the same code the error path below sends
				// with result 1, so the caller tells them apart by the result.
				JSONObject resultlogin = formatCppData(
						0, outputData);
				GameAPI.outputResponse(
						13, resultlogin, loginListener);

			}

			@Override
			public void onLoginError(DownjoyError loginErr) {
				super.onLoginError(loginErr);
				JSONObject loginCancel = formatCppData(
						1, null);
				GameAPI.outputResponse(
						13, loginCancel, loginListener);
			}

			@Override
			public void onError(Error err) {
				super.onError(err);
				// Other SDK errors go to GameAPI.errorHandler with code 7 instead of to
				// loginListener.
				String errMsg = err.getMessage();
				GameAPI.errorHandler(7, errMsg);
			}
		});
	}

	/**
	 * DownjoySDK商品购买
	 */
	public void payDownjoySDK(final StoreItem item) {
		// The order id handed to the SDK, together with the converted price and the item name,
		// comes from formatDataCustomInfo(item).
		String appOrderId = formatDataCustomInfo(item);
		downjoy.openPaymentDialog(getCurrentActivity(),
				(float) getTotalPrice(item),
				item.getName(), appOrderId, new CallbackListener() {

			private static final long serialVersionUID = 1L;

					public void onPaymentSuccess(String result) {
						// Only this callback notifies purchaseListener; the error and recharge
						// callbacks below just pass through to CallbackListener's own handling.
						GameAPI.outputResponse(11, formatCppData(0, null), purchaseListener);
					}

					@Override
					public void onPaymentError(DownjoyError error, String message) {
						super.onPaymentError(error, message);
					}

					@Override
					public void onRechargeSuccess(String result) {
						super.onRechargeSuccess(result);
					}
					
					@Override
					public void onRechargeError(DownjoyError error, String message) {
						super.onRechargeError(error, message);
					}
					
					@Override
					public void onError(Error err) {
						super.onError(err);
						String errMsg = err.getMessage();
						// General errors go to errorHandler with code 6, where the login path uses
						// code 7.
						GameAPI.errorHandler(6, errMsg);
					}
				});

	}

	/**
	 * DownjoySDK的logout方法
	 */
	public void logoutDownjoySDK() {
		downjoy.logout(getCurrentActivity(), new CallbackListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void onLogoutSuccess() {
				super.onLogoutSuccess();
			}

			@Override
			public void onLogoutError(DownjoyError error) {
				super.onLogoutError(error);
			}

			@Override
			public void onError(Error error) {
				super.onError(error);
			}
		});
	}

	/**
	 * 检查网络，未连接时提示设置网络或退出
	 */
	public boolean checkNetwork() {
		if (!APNUtil.isNetworkAvailable(getCurrentActivity())) {
			// The dialog is shown and false is returned at once, without waiting for a choice; the
			// settings button opens the system settings screen with request code 0 and the exit
			// button ends the whole process through System.exit(0).
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getCurrentActivity());
			aBuilder.setMessage("网络未连接，请设置网络");

			aBuilder.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent("android.settings.SETTINGS");
							// 跳转到设置界面来设置网络
							getCurrentActivity().startActivityForResult(intent, 0);
						}
					}).setNegativeButton("退出",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					});
			aBuilder.show();
			return false;
		} else
			return true;

	}
	
}
