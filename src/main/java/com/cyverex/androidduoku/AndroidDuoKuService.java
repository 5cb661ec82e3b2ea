/*
 * Connects the game's generic platform calls to the bundled platform SDK for init, login, payment,
 * logout and shutdown. setup stores the parent activity and init listener, reads appId and appKey
 * from the manifest meta-data, and starts the SDK. login and purchase store their listener in a
 * shared field and open an SDK screen on the UI thread. The SDK callback later parses its JSON
 * reply and forwards the result to GameAPI through that stored listener. A second login or
 * purchase made before the first callback arrives replaces the listener that callback reports to.
 */
package com.cyverex.androidduoku;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDuoKuService extends PlatformService {
	
	public AndroidDuoKuService()
	{
		
	}
	
	@Override
	public String getPlatformPrefix()
	{
		return "DK_";
	}
	
	/**
	 * The price is scaled by 100 only when GameAPI.tuType is set, so a 6.0 item becomes 600;
	 * otherwise it passes through unchanged. duokuSDKPay uses this value as the charge amount.
	 */
	@Override
	public double getTotalPrice(StoreItem item)
	{
		if(GameAPI.tuType)
			return item.getTotalPrice()*100;
		
		return item.getTotalPrice();
	}
	
	@Override
	public void setup(Activity _parent,ActionListener listener)
	{
		// setup must run first, because initDuokuSDK reads the manifest through parent and the
		// listener stored here receives the init response.
		parent = _parent;
		initListener = listener;
		
		initDuokuSDK();
	}
	
	@Override
	public String login(JSONObject data,ActionListener listener)
	{
		loginListener = listener;
		
		// The SDK screen is opened on the UI thread, so login returns at once and the outcome
		// arrives later through loginListener.
		getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            	duokuSDKLogin();
            }
        });
		
		return super.login(data,listener);
	}
	
	@Override
	public String purchase(final StoreItem item,ActionListener listener)
	{
		purchaseListener = listener;
		
		getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            	duokuSDKPay(item);
            }
        });
		
		return "";
	}
	
	@Override
	public String logout(JSONObject data,ActionListener listener)
	{
		DkPlatform.dkLogout(getCurrentActivity());
		
		return "";
	}
	
	@Override
	public String onExit(JSONObject data,ActionListener listener)
	{
		DkPlatform.destroy(getCurrentActivity());
		return super.onExit(data,listener);
	}
	
	@Override
	public void destroy()
	{
		DkPlatform.destroy(getCurrentActivity());
	}
	
	private void initDuokuSDK()
	{
		DkPlatformSettings settings=new DkPlatformSettings();
		settings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		ApplicationInfo appInfo = null;
		try {
			appInfo = parent.getPackageManager().getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// appId is stored as an integer meta-data value and sent to the SDK as a string, while
		// appKey is read directly as a string.
		int i=appInfo.metaData.getInt("appId");
		settings.setAppid(String.valueOf(i));
		settings.setAppkey(appInfo.metaData.getString("appKey"));
		settings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
		
		DkPlatform.init(getCurrentActivity(), settings, new IDKSDKCallBack()
		{
			@Override
			public void onResponse(String response)
			{
				
			}
		});
		
		// The init response goes out as soon as DkPlatform.init returns, without waiting for the
		// SDK callback, whose response is ignored.
		GameAPI.outputResponse(19, null,initListener);
	}
	
	private void duokuSDKLogin()
	{
		DkPlatform.invokeActivity(getCurrentActivity(), getLoginIntent(), new IDKSDKCallBack()
		{
			@Override
			public void onResponse(String response)
			{
				JSONObject json;
				// These defaults survive a parse failure: a JSONException leaves loginState at 0,
				// which falls to the default branch and reports a login error.
				int loginState = 0;
				String userName = null;
				String userId = null;
				String userSessionId = null;
				
				try
				{
					json = new JSONObject(response);
					loginState = json.getInt("state_code");
					userName = json.getString("user_name");
					userId = json.getString("user_id");
					userSessionId = json.getString("user_sessionid");
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}

				switch (loginState)
				{
					// This is the only success path: it wraps the session id, user id, name and
					// the current time in milliseconds with status 0.
					case 1021:
					{
						JSONObject outputData = formatDataLoginData(userSessionId, userId, userName, System.currentTimeMillis()+"", "", "4", 1, getPlatformPrefix(), "", "", "");
						JSONObject resultlogin = formatCppData(0, outputData);
						GameAPI.outputResponse(13, resultlogin,loginListener);
					}
					break;

					// Status 1 with no data is sent to the login listener.
					case 1106:
					{
						JSONObject loginCancel = formatCppData(1, null);
						GameAPI.outputResponse(13, loginCancel,loginListener);
					}
					break;
					
					// The login screen is reopened from inside its own callback, so login repeats
					// until another state code arrives.
					case 1004:
						duokuSDKLogin();
						break;
					
					// No response is sent for this state, so loginListener hears nothing.
					case 2005:
						break;
						
					default:
						GameAPI.errorHandler(7, "login faild! Error code:1022");
						break;
				}
			}
		});
	}

	
	public void duokuSDKPay(StoreItem item)
	{
		String cpUserInfo = formatDataCustomInfo(item);
        
		// The cast drops any fraction, so without tuType a price of 6.5 is sent as 6.
		int price=(int) getTotalPrice(item);
		
		// The order id is the current time in milliseconds, so two payments started in the same
		// millisecond share an id.
		String strOrderId = System.currentTimeMillis() + "";
		// The exchange ratio is fixed at 1, the item name fills the game-currency name, and the
		// custom info string becomes the pay description.
		Intent payIntent = getRechargeIntent(price, 1, item.getName(), strOrderId, cpUserInfo);
		DkPlatform.invokeActivity(getCurrentActivity(), payIntent , new IDKSDKCallBack()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					JSONObject json= new JSONObject(response);
					
					// optInt yields 0 for a missing state_code, which counts as success, but
					// getString throws when message is absent; the catch only prints the
					// exception, so no result is reported in that case.
					int statecode=json.optInt("state_code");
					String msg=json.getString("message");
					
					// Only 0 and -1 are handled; any other state code leaves purchaseListener
					// without a response.
					if (statecode == 0)
					{
						JSONObject resultPay=formatCppData(0, null);
						GameAPI.outputResponse(11, resultPay,purchaseListener);
					}
					else if (statecode == -1)
					{
						GameAPI.errorHandler(6, "pay faild! Error code:" + msg+"-1");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public String forceUpdateApp(JSONObject data,ActionListener listener)
	{
		String updateUrl=data.optString("updateUrl");
		
		Uri uri = Uri.parse(updateUrl);  
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
		// The update link opens in a separate view activity and the method returns at once; the
		// game is not stopped here.
		getCurrentActivity().startActivity(intent);  
		
		return "";
	}

	
	public Intent getLoginIntent()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("function_code", 1001);
		Intent localIntent = new Intent(getCurrentActivity(), DKContainerActivity.class);
		localIntent.putExtras(bundle);
		
		return localIntent;
	}

	private Intent getRechargeIntent(int amount, int exchangeRatio, String strGamebiName, String strOrderId, String strPayDesc)
	{
		Bundle localBundle = new Bundle();
		localBundle.putInt("function_code", 2001);
		// Every value, including the integer amount and ratio, is passed to the pay screen as a
		// string.
		localBundle.putString("cp_amount", String.valueOf(amount));
		localBundle.putString("cp_exchange_ratio", String.valueOf(exchangeRatio));
		localBundle.putString("cp_order_id", strOrderId);
		localBundle.putString("cp_pay_desc", strPayDesc);
		localBundle.putString("cp_gamebi_name", strGamebiName);
		
		Intent localIntent = new Intent(getCurrentActivity(), DKPaycenterActivity.class);
		localIntent.putExtras(localBundle);
		
		return localIntent;
	}
}
