/*
 * Connects the game's generic platform calls to a separate login SDK and payment SDK. setup reads
 * the app id and key from the manifest meta-data, initialises the payment API, and registers a
 * logout-finished listener before reporting init. login runs a quick login on the UI thread,
 * reports the result, and prefetches payment data after a successful login. purchase builds a
 * request signed with appKey and reports success only when the returned signature verifies. Both
 * payment steps need the appId and appKey fields filled in setup, so setup must come first.
 */
package com.cyverex.androidlenovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.lenovo.lsf.open.LenovoGameSdk;
import com.lenovo.mpay.ifmgr.IPayResultCallback;
import com.lenovo.mpay.ifmgr.SDKApi;
import com.lenovo.mpay.tools.PayRequest;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class AndroidLenovoService extends PlatformService {
	
	/**
	 * Both fields are set once in setup; appId goes into payment init, prefetch and each request,
	 * and appKey signs requests and checks their replies.
	 */
	private String appId;
	private String appKey;
	
	public AndroidLenovoService()
	{
		
	}
	
	/**
	 * The scaling runs opposite to the check in the first file: the price is multiplied by 100
	 * only when tuType is false, so 6.0 becomes 600; with tuType set it passes unchanged.
	 */
	@Override
	public double getTotalPrice(StoreItem item)
	{
		if(GameAPI.tuType)
			return item.getTotalPrice();
		else
			return item.getTotalPrice()*100;
	}
	
	@Override
	public String getPlatformPrefix()
	{
		return "AL_";
	}
	
	@Override
	public void setup(Activity _parent,ActionListener listener)
	{
		parent = _parent;
		initListener = listener;
		
		ApplicationInfo appInfo = null;
		try {
			appInfo = parent.getPackageManager().getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String stringAppId=appInfo.metaData.getString("appId");
		// the meta-data value carries one leading character before the real app id
		appId=stringAppId.substring(1);
		appKey=appInfo.metaData.getString("appKey");
		
		SDKApi.init(parent, 1, appId);
		
		// This callback reports status 1 to initListener, not loginListener, so the listener given
		// to setup also hears about logouts.
		LenovoGameSdk.setLogoutFinishListener(new LenovoGameSdk.OnLogoutFinishListener() {
			
			@Override
			public void onLogoutFinish() {
				LenovoGameSdk.getStData(getCurrentActivity(), new LenovoGameSdk.OnAuthenListener() {
					
					@Override
					public void onFinished(boolean ret, String data) {
						JSONObject cancelLogin = formatCppData(1, null);
						GameAPI.outputResponse(13, cancelLogin,initListener);
					}
				}, true);
			}
		});
		
		GameAPI.outputResponse(19, null,initListener);
	}
	
	@Override
	public String login(JSONObject data,ActionListener listener)
	{
		loginListener = listener;
		
		// login moves to the UI thread inside loginLenovoSDK, while purchase calls the payment SDK
		// on the calling thread.
		loginLenovoSDK();
		
		return "";
	}
	
	@Override
	public String purchase(final StoreItem item,ActionListener listener)
	{
		purchaseListener = listener;
		
		payLenovoSDK(item);
		
		return "";
	}
	
	@Override
	public String logout(JSONObject data,ActionListener listener)
	{
		// Logout goes through getStData with its flag set to true, and the callback reports status
		// 1 whatever ret or data hold.
		LenovoGameSdk.getStData(getCurrentActivity(), new LenovoGameSdk.OnAuthenListener() {
			
			@Override
			public void onFinished(boolean ret, String data) {
				JSONObject cancelLogin = formatCppData(1, null);
				GameAPI.outputResponse(13, cancelLogin,loginListener);
			}
		}, true);
		
		return "";
	}
	
	@Override
	public void destroy()
	{
		
	}
	
	public void loginLenovoSDK()
	{
		getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            	Bundle loginOption = new Bundle();
        		loginOption.putBoolean("isShowWelcome", true); 
        		LenovoGameSdk.quickLogin(getCurrentActivity(), new LenovoGameSdk.OnAuthenListener() {
        			
        			@Override
        			public void onFinished(boolean ret, String data) {
        				// getStData is called with false on every result, before ret is checked.
        				LenovoGameSdk.getStData(getCurrentActivity(), false);
        				if (ret) {
        					// The returned data string fills the slot that the first file's login
        					// fills with the session id; user id and name are left empty.
        					JSONObject outputData = formatDataLoginData(data, "", "", System.currentTimeMillis()+"", "", "4", 1, getPlatformPrefix(), "", "", "");
                			JSONObject resultlogin = formatCppData(0, outputData);
                			GameAPI.outputResponse(13, resultlogin,loginListener);
                			
                			// Payment data is prefetched only after a successful login.
                			prePayLenovoSDK();
                		}else if(data.equals("cancel")){
                			JSONObject cancelLogin = formatCppData(1, null);
                			GameAPI.outputResponse(13, cancelLogin,loginListener);
                		}
        			}
        		}, loginOption);
            }
        });
	}
	
	public void payLenovoSDK(final StoreItem item)
	{
		PayRequest payRequest = new PayRequest();
		String orderId=System.currentTimeMillis()+"";
		payRequest.addParam("notifyurl",item.getPayUrl());
		payRequest.addParam("appid",appId);
		// The ware id is the third underscore-separated part of the item ID, so "AL_gold_5" gives
		// 5; fewer than three parts or a non-numeric part throws.
		payRequest.addParam("waresid",Integer.parseInt(item.getID().split("_")[2]));
		payRequest.addParam("exorderno",orderId);
		payRequest.addParam("price",1);
		String customInfo = formatDataCustomInfo(item);
		payRequest.addParam("cpprivateinfo",customInfo);
		// All parameters are signed with appKey, and startPay receives the signed query string.
		String paramUrl=payRequest.genSignedUrlParamString(appKey);
        SDKApi.startPay(getCurrentActivity(), paramUrl, new IPayResultCallback()
        {
            @Override
            public void onPayResult(int resultCode, String signValue,String resultInfo)
            {
        		switch(resultCode){  
                // Result 1001 counts as paid only if signValue verifies against appKey; every
                // other result code reports nothing.
                case 1001:
                	if (PayRequest.isLegalSign(signValue,appKey))
                		GameAPI.outputResponse(11, formatCppData(0, null), purchaseListener);
                	else
                		GameAPI.errorHandler(6, "pay sign error!");
                	break;
                default:
                    break;  
            	}
            }
        });
	}
	
	private void prePayLenovoSDK(){
		SDKApi.preGettingData(getCurrentActivity(), appId);
	}
	
	@Override
	public String forceUpdateApp(JSONObject data,ActionListener listener)
	{
		String updateUrl=data.optString("updateUrl");
		
		Uri uri = Uri.parse(updateUrl);  
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
		getCurrentActivity().startActivity(intent);  
		
		return "";
	}
}
