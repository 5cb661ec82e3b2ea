/*
 * Adapts the NdCommplatform SDK to the game's PlatformService contract. setup configures the SDK
 * from game config and manifest meta-data and starts its asynchronous init. The other methods
 * forward login, payment, pay checks, toolbar, pause, exit and the community page to the SDK, and
 * turn its callback codes into results passed to GameAPI.outputResponse through the stored
 * listeners. Purchase order ids are kept in a list that LocalDataHelper persists under one key:
 * pay91SDK adds each new order, consumePurchase and some payment and check outcomes remove orders,
 * and checkPay queries the first one. The list is created only in the init callback, so the order
 * methods expect init to have finished.
 */
package com.cyverex.ndcom;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NDComService extends PlatformService
{
	private NdToolBar toolbar;
	private OnInitCompleteListener ndInitListener;
	/**
	 * The same key is used for every read and write of the order list, so every persisted copy
	 * lives under this one entry.
	 */
	private final String LOCAL_DATA_KEY_PURCHASE_ORDER = "91PurchaseOrders";
	private ArrayList<String> localOrders;
	private String currentOrder;
	/**
	 * Holds the order checkPay is querying, because its asynchronous callback reads the id after
	 * checkPay has returned.
	 */
	private String currentCheckOrder;
	
	@Override
	public String getPlatformPrefix()
	{
		return "ND91_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener)
	{
		parent = _parent;
		initListener = listener;
		// 初始化接口，应用启动的时候调用
		ndInitListener = new OnInitCompleteListener()
		{
			protected void onComplete(int ndFlag)
			{
				// Flag 0 is success; any other value is a failure, and the local orders are loaded
				// in both cases.
				switch(ndFlag)
				{
					case 0:
						// 初始化成功
						initLocalOrders();
						
						init91SDKComplete();
						break;
						
					default:
						// 初始化失败：照常读取本地订单，并把平台返回的失败码告诉游戏
						initLocalOrders();
						// On failure the raw ndFlag is sent as the result code, under the same
						// response id that init91SDKComplete uses for success.
						GameAPI.outputResponse(19, formatCppData(ndFlag, null), initListener);
						break;
				}
			}
		};
		
		// 设置调试信息
		String debugCfg = GameAPI.getConfigData("debug");
		// Only the exact string "true" turns on debug mode; a missing value leaves it off.
		if (debugCfg != null && debugCfg.equals("true"))
			NdCommplatform.getInstance().ndSetDebugMode(1);

		// 设置界面显示样式
		String screenOrientation = GameAPI.getConfigData("screenOrientation");
		// Any value other than these three makes no orientation call, so the SDK default applies.
		if (screenOrientation.equals("landscape"))
			NdCommplatform.getInstance().ndSetScreenOrientation(0);
		else if (screenOrientation.equals("portrait"))
			NdCommplatform.getInstance().ndSetScreenOrientation(1);
		else if (screenOrientation.equals("auto"))
			NdCommplatform.getInstance().ndSetScreenOrientation(4);
		
		// 初始化应用信息
		NdAppInfo initInfo = new NdAppInfo();
		initInfo.setCtx(parent);
		
		ApplicationInfo appInfo = null;
		try {
			appInfo = parent.getPackageManager().getApplicationInfo(parent.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// The app id is read as an int and the app key as a string from the application's manifest
		// meta-data.
		initInfo.setAppId(appInfo.metaData.getInt("appId"));
		initInfo.setAppKey(appInfo.metaData.getString("appKey"));
		initInfo.setNdVersionCheckStatus(1);
		// Init is asynchronous, and localOrders stays null until ndInitListener runs.
		NdCommplatform.getInstance().ndInit(parent, initInfo, ndInitListener);
	}
	
	/**
	 * 购买道具
	 */
	@Override
	public String purchase(final StoreItem item, ActionListener listener)
	{
		purchaseListener = listener;
		
		// The SDK payment starts on the UI thread, and the method returns "" at once; the outcome
		// arrives later through purchaseListener.
		getCurrentActivity().runOnUiThread(new Runnable(){

			public void run()
			{
				pay91SDK(item);				
			}
			
		});
		
		return "";
	}
	/**
	 * The order id is saved before the SDK call, so a payment whose callback never arrives can
	 * still be queried later by checkPay.
	 */
	public String pay91SDK(StoreItem item)
	{
		String appOrderId = formatDataCustomInfo(item);
		currentOrder = appOrderId;
		localOrders.add(currentOrder);
		LocalDataHelper.instance().saveData(LOCAL_DATA_KEY_PURCHASE_ORDER, localOrders, parent);
		
		NdBuyInfo buyInfo = new NdBuyInfo();
		buyInfo.setProductId(item.getID());
		buyInfo.setProductName(item.getName());
		buyInfo.setProductPrice(item.getTotalPrice());
		// The original price equals the total price and the count is 1, so the whole item is sold
		// as one unit at its total price.
		buyInfo.setProductOrginalPrice(item.getTotalPrice());
		buyInfo.setCount(1);
		buyInfo.setSerial(appOrderId);
		buyInfo.setPayDescription(item.getDescription());
		
		// 调用公用平台的支付
		int aError = NdCommplatform.getInstance().ndUniPayAsyn(buyInfo, getCurrentActivity(), new NdMiscCallbackListener.OnPayProcessListener(){

			public void finishPayProcess(int code)
			{
				// A success result (0) leaves the order in the list until consumePurchase removes
				// it. Codes -6004 and -4004 are reported as 102, and -18004 as 1. Any other code
				// goes only to errorHandler, and purchaseListener gets no response.
				switch (code)
				{
				case 0:
					// 购买成功
					onPurchaseComplete(0, "");
					break;
					
				case -6004:
				case -4004:
					// 购买取消
					onPurchaseComplete(102, "");
					break;
				
			    case -18004:
					// 上报购买结果并从本地缓存中删除当前订单
					onPurchaseComplete(1, "");
					
					localOrders.remove(currentOrder);
					LocalDataHelper.instance().saveData(LOCAL_DATA_KEY_PURCHASE_ORDER, localOrders, parent);
			    	break;
					
				default:
					GameAPI.errorHandler(6, "91 purchase failed, platform error code: " + code);
					break;
				}
			}
			
		});
		
		// A non-zero return means the SDK did not accept the request; the order saved above stays
		// in the list.
		if (aError != 0)
		{
			GameAPI.errorHandler(6, "Purchase failed!");
		}
		
		// The order id is returned to direct callers; purchase itself ignores it and returns "".
		return currentOrder;
	}
	/**
	 * 用户登录
	 */
	@Override
	public String login(JSONObject data, ActionListener listener)
	{
		loginListener = listener;
		getCurrentActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				NdCommplatform.getInstance().ndLogin(getCurrentActivity(), new NdMiscCallbackListener.OnLoginProcessListener()
				{
					public void finishLoginProcess(int code)
					{
						// Code 0 gives success and -12 is treated as a cancel. Any other code goes
						// only to errorHandler, and loginListener gets no response.
						switch (code)
						{
							case 0:
								loginSuccessHandler();
								break;
								
							case -12:
								loginCancelHandler();
								break;
								
							default:
								GameAPI.errorHandler(7, "Login failed! Error code: " + code);
								break;
						}
					}
				});
			}
		});
		
		return "";
	}
	
	@Override
	public String consumePurchase(JSONObject data)
	{
		if (data != null)
		{
			// optString gives "" for a missing key, so the emptiness check also skips data without
			// an order.
			String order = data.optString("order");
			if (!order.trim().isEmpty())
			{
				// 已经发货则从本地缓存中删除
				localOrders.remove(order);
				
				LocalDataHelper.instance().saveData(LOCAL_DATA_KEY_PURCHASE_ORDER, localOrders, parent);
			}
		}
		return "";
	}
	
	@Override
	public String onExit(JSONObject data, ActionListener listener)
	{
		exitListener = listener;
		
		// 调用平台回传的退出接口
		NdCommplatform.getInstance().ndExit(new NdPageCallbackListener.OnExitCompleteListener(getCurrentActivity())
		{

			@Override
			public void onComplete()
			{
				// Toolbar and init listener resources are released before the exit is reported or
				// the process ends.
				NDComService.this.destroy();
				
				// With a listener the game receives the exit result and handles it. Without one,
				// both activities are finished and the process exits.
				if (exitListener != null)
				{
					JSONObject result = formatCppData(0, null);
					GameAPI.outputResponse(14, result, exitListener);
				}
				else
				{
					parent.finish();
					if (currentAct != null)
						currentAct.finish();
					System.exit(0);
				}
			}
			
		});
		
		return "";
	}
	
	/**
	 * 工具栏
	 */
	@Override
	public String onOperateToolbar(JSONObject data)
	{
		String pos = "";
		String status = "";
		
		if (data != null)
		{
			pos = data.optString("pos");
			status = data.optString("status");
		}
		
		// The defaults are middle-left and shown; login calls this with null data, so it gets both
		// defaults.
		if (pos.isEmpty())
			pos = "ML";
		
		if (status.isEmpty())
			status = "show";
		
		// The toolbar is created only once, so pos matters only on the first call; after a first
		// call with "BR", a later "TL" still shows it bottom-right.
		if (toolbar == null)
		{
			int position;
			if (pos.equals("BL"))
				position = 5;
			else if (pos.equals("BR"))
				position = 6;
			else if (pos.equals("ML"))
				position = 3;
			else if (pos.equals("MR"))
				position = 4;
			else if (pos.equals("TL"))
				position = 1;
			else
				position = 2;
			
			toolbar = NdToolBar.create(getCurrentActivity(), position);
		}
		
		if (status.equals("show"))
			toolbar.show();
		else
			toolbar.hide();
		return "";
	}
	
	@Override
	public String onGamePause()
	{
		// The pause callback does nothing, and the method returns without waiting for it.
		NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(getCurrentActivity())
		{

			@Override
			public void onComplete()
			{
			}
			
		});
		return "";
	}
	
	/**
	 * 进入91社区中心
	 */
	@Override
	public String enterPlatform(JSONObject data)
	{
		NdCommplatform.getInstance().ndEnterPlatform(0, getCurrentActivity());
		return "";
	}
	
	@Override
	public void destroy()
	{
		if (toolbar != null)
		{
			toolbar.recycle();
			NdToolBar.clear();
		}
		
		if (ndInitListener != null)
			ndInitListener.destroy();
	}
	
	private void onPurchaseComplete(int result, String jsonData)
	{
		// formatCppData wraps the code and data, and every purchase outcome is sent under response
		// id 11 to purchaseListener.
		JSONObject obj = formatCppData(result, jsonData);
		GameAPI.outputResponse(11, obj, purchaseListener);
	}
	
	private void init91SDKComplete()
	{
		JSONObject result = formatCppData(0, null);
		GameAPI.outputResponse(19, result, initListener);
	}

	@Override
	public String checkPay(JSONObject data, ActionListener listener)
	{
		checkPayListener = listener;
		
		// With no pending orders the method returns "" and the listener is never called.
		if (localOrders.isEmpty())
			return "";
		
		// Each call checks only the first order in the list.
		currentCheckOrder = localOrders.get(0);
		
		NdCommplatform.getInstance().ndCheckPaySuccess(currentCheckOrder, parent, new NdCallbackListener<Boolean>()
		{
			@Override
			public void callback(int responseCode, Boolean isPay)
			{
				JSONObject data = null;
				
				// The result code is always 0, and data carries the order only when it is paid.
				// For example, a paid order "A" sends {"order":"A"}, while an unpaid order or any
				// other response code sends null data.
				switch (responseCode)
				{
					case 0:
						if (isPay)
						{
							// 有有效的订单
							data = new JSONObject();
							try
							{
								data.putOpt("order", currentCheckOrder);
							}
							catch (JSONException e)
							{
								data = null;
							}
						}
						break;
						
					case -19032: // 订单不存在
						// The checked order, taken from the head of the list, is dropped and the
						// shortened list is saved.
						localOrders.remove(0);
						LocalDataHelper.instance().saveData(LOCAL_DATA_KEY_PURCHASE_ORDER, localOrders, parent);
						break;
						
					default:
						break;
				}
				
				JSONObject result = formatCppData(0, data);
				GameAPI.outputResponse(16, result, checkPayListener);
			}
		});
		
		return "";
	}
	
	private void loginSuccessHandler()
	{
		String sessionId = NdCommplatform.getInstance().getSessionId();
		String uin = NdCommplatform.getInstance().getLoginUin();
		String nickname = NdCommplatform.getInstance().getLoginNickName();
        // The login payload carries the SDK session, uin and nickname, the current time in
        // milliseconds as a string, and the "ND91_" prefix.
        JSONObject outputData = formatDataLoginData(sessionId, uin, nickname, System.currentTimeMillis() + "", "", "4", 1, getPlatformPrefix(), "", "", "");
        JSONObject resultlogin = formatCppData(0, outputData);
        GameAPI.outputResponse(13, resultlogin, loginListener);
        // After a successful login the toolbar is shown at its default position.
        onOperateToolbar(null);
	}
	
	private void loginCancelHandler()
	{
		// A cancel is reported as result 1 with no data.
		JSONObject data = formatCppData(1, null);
		GameAPI.outputResponse(13, data, loginListener);
	}
	
	private void initLocalOrders()
	{
		// Orders are loaded once. If the stored data is missing, fails to load or is not a list,
		// an empty list is used instead.
		if (localOrders == null)
		{
			try
			{
				localOrders = (ArrayList<String>)LocalDataHelper.instance().getData(LOCAL_DATA_KEY_PURCHASE_ORDER, parent);
			}
			catch (Exception e)
			{
				localOrders = null;
			}
			
			if (localOrders == null)
			{
				localOrders = new ArrayList<String>();
			}
		}
	}
}
