/*
 * Connects the same game platform interface to a second login and payment SDK. setup checks the
 * network, then initBaiduyunSDK reads app_id and app_key from manifest meta-data into fields and
 * reports status 0. login, purchase, logout and onExit post their SDK calls to the UI thread and
 * return before those calls finish. Login results are checked against an MD5 signature built with
 * app_key, and payment results through PayRequest's sign check, before reaching loginListener or
 * purchaseListener. Failures go to GameAPI.errorHandler. Every later SDK call reads the two
 * fields, so setup must succeed first.
 */
package com.cyverex.androidbaidunyun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.opengame.sdk.BDGameSDK;
import com.baifubao.mpay.ifmgr.ILoginCallbackEx;
import com.baifubao.mpay.ifmgr.IPayResultCallback;
import com.baifubao.mpay.ifmgr.SDKApi;
import com.baifubao.mpay.ifmgr.UserCenterManager;
import com.baifubao.mpay.tools.PayRequest;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.security.MessageDigest;

import org.json.JSONObject;

public class AndroidBaiduyunService extends PlatformService{

	/**
	 * Set in initBaiduyunSDK; it is passed to the SDK as the app id and forms the start of each
	 * login signature.
	 */
	private String app_id;
	
	/**
	 * Key hashed into both login signatures and used by PayRequest to sign requests and check
	 * payment results.
	 */
	private String app_key;
	
	@Override
	public String getPlatformPrefix() {
		return "BDY_";
	}
	@Override
	public double getTotalPrice(StoreItem item) {
		// This is the reverse of the other service: scaling happens only when GameAPI.tuType is
		// false. An item totalling 6.0 is then sent as 600.0, and stays 6.0 when the flag is set.
		return GameAPI.tuType ? item.getTotalPrice() : item.getTotalPrice()*100;
	}
	
	@Override
	public void destroy() {
		
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		initListener = listener;
		parent = _parent;
		
		if(checkNetwork())
		{
		 initBaiduyunSDK();
		}
		else
		{
			// 无网络时不初始化，告诉游戏初始化未成功，联网后可再次init
			GameAPI.outputResponse(19, formatCppData(1, null), initListener);
		}
	}
	
	@Override
	public String login(JSONObject data, ActionListener listener) {
		
		loginListener = listener;
		
		//把第三方SDK需要运行在UI线程的操作都放到run()中执行
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginBaiduyunSDK();
			}
		});
		
		// This returns before the SDK login finishes. The result reaches loginListener from the
		// ILoginCallbackEx in loginBaiduyunSDK.
		return super.login(data, listener);
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		
		purchaseListener = listener;
		
		//把第三方SDK需要运行在UI线程的操作都放到run()中执行
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				payBaiduyunSDK(item);
			}
		});
		
		return "";
	}
	
	@Override
	public String logout(JSONObject data, ActionListener listener) {
		
		// This opens the SDK user center rather than signing out directly. All of its logout
		// callbacks are empty, so nothing is reported back from there.
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userCenterBaiduyunSDK();
			}
		});

		return super.logout(data, listener);
	}
	
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				exitBaiduyunSDK();
			}
		});
		
		return super.onExit(data, listener);
	}
	
//百度云接口
	
	//游戏初始化
	public void initBaiduyunSDK()
	{
		
		ApplicationInfo appInfo = null;
		try
		{
			appInfo = parent.getPackageManager().getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			
			e.printStackTrace();
		}
       
		// The SDK receives the meta-data value without its first three characters. A value shorter
		// than three characters throws here.
		app_id=appInfo.metaData.getString("app_id").substring(3);
		System.out.println("=====================appId="+app_id+"========================");
		
		app_key=appInfo.metaData.getString("app_key");
		
		SDKApi.init(parent,1,app_id);
		
		JSONObject initResult = formatCppData(0, null);
		GameAPI.outputResponse(19, initResult ,initListener);
	}
	
	//登录接口
	public void loginBaiduyunSDK()
	{
		// time is captured once. The request is signed with it, and the callback signature is
		// recomputed from the same value, so the two only match when the SDK answered this exact
		// request.
		final String time=System.currentTimeMillis()+"";
		final String sign=getLoginSign(app_id, app_key, time);
		SDKApi.loginUIEx(getCurrentActivity(), app_id, time, sign, new ILoginCallbackEx(){

			@Override
			public void onCallBack(int retcode, String token, String uid,
					String uname,  String resultSgin) {
				
				// Retcodes other than the three handled cases are ignored, and loginListener gets
				// no reply for them.
				switch (retcode) {
				//登录成功回调
				case 34950:
					// The expected signature is MD5(app_id + app_key + time + token). The
					// comparison ignores case, so uppercase hex from the SDK still matches the
					// lowercase output of MD5.
					String callbackSign = getLoginCallbackSign(app_id, app_key, time, token);
					
					System.out.println("-------------callbackSign="+callbackSign+"----------------");
					System.out.println("---------------resultSgin="+resultSgin+"------------------");
	                  
	                if(callbackSign.equalsIgnoreCase(resultSgin)){
	                	JSONObject outputData = formatDataLoginData(token,"","","","","4", 1, getPlatformPrefix(),"","","");
	                	// The logout listener is only registered after a verified login.
	                	setLogoutListner();
	                    JSONObject resultlogin = formatCppData(0, outputData);
	        			GameAPI.outputResponse(13, resultlogin, loginListener);
	        		}else {
	        			GameAPI.errorHandler(7, "error sign");
					}
					break;
		
				//登陆失败回调
				case 2183:
					GameAPI.errorHandler(7, "login faild! Error code:" + retcode);
					break;
			
				//登录取消回调
				case 2184:
					JSONObject loginCancel = formatCppData(1, null);
					GameAPI.outputResponse(13, loginCancel, loginListener);
					break;
				}
					

				
			}
	
		}, false, false);
	}
	
	//支付接口	
	public void payBaiduyunSDK(StoreItem item)
	{
		// Parameters are collected in PayRequest and then signed with app_key into one URL
		// parameter string. exorderno is the current millisecond clock, and the item data travels
		// as cpprivateinfo.
		PayRequest payRequest = new PayRequest();  

        //生成交易参数串
		String cpUserInfo=formatDataCustomInfo(item);	
        payRequest.addParam("notifyurl", ""); //异步url  
        payRequest.addParam("appid", app_id);  
        payRequest.addParam("waresid", 1); //商品编号
        payRequest.addParam("exorderno", System.currentTimeMillis()+""); //商户订单号
        payRequest.addParam("price", 1);  //价格
        payRequest.addParam("cpprivateinfo", cpUserInfo); //游戏透传信息
        payRequest.addParam("asyncflag", 1);  //异步标记
      
         
        String paramUrl = payRequest.genSignedUrlParamString(app_key); //用app_key签名生成交易参数串
        
        //调用支付接口，输入支付参数，返回支付结果
        SDKApi.startPay(getCurrentActivity(),paramUrl ,new IPayResultCallback() {
			
			@Override
			public void onPayResult(int resultCode, String signValue, String resultInfo) {
				
				// Success (1001) is reported only when signValue is present and isLegalSign
				// accepts it against resultInfo with app_key. Codes other than 1001 and 1002
				// produce no response.
				switch (resultCode)
				{
				//支付成功回调
					case 1001:
						if (signValue == null) 
						{ 
							GameAPI.errorHandler(6, "has no sign!");
							return ;
						}
						if (PayRequest.isLegalSign(signValue, resultInfo, app_key))
						{
							JSONObject resultPay = formatCppData(0, null);
							GameAPI.outputResponse(11, resultPay, purchaseListener);
							
						}else 
						{
							GameAPI.errorHandler(6, "nuknown error!");
						}
						break;
			    //支付失败回调
				case 1002:
					GameAPI.errorHandler(6, "pay failed!errcode = 1002");
					break;
					
				}
			
			}
		} );
	}
	
	//退出游戏
	public void exitBaiduyunSDK()
	{
		SDKApi.appExit(getCurrentActivity(), app_id);//对接游戏关闭，游戏退出接口
	}
	
	//用户个人中心		
	public void userCenterBaiduyunSDK()
	{	
		SDKApi.userCenter(getCurrentActivity(), new UserCenterManager.OnLogoutLinstener() {

			@Override
			public void noLoginState() {
				
			}

			@Override
			public void logoutSuc() {
				
			}

			@Override
			public void logoutFail() {
				
			}

			@Override
			public void logoutCancle() {
				
			}});
		
	}


	/**
	 * 登录成功后注册登出监听
	 * 
	 * API：BDGameSDK.getInstance().setOnLogoutLinstener(OnLogoutLinstener logoutLinstener);
	 * 
	 */
	private void setLogoutListner() {

		// This listener is registered on BDGameSDK, not SDKApi. All four callbacks are empty, so a
		// logout made from the SDK side is not passed on to the game.
		BDGameSDK.getInstance().setOnLogoutLinstener(new UserCenterManager.OnLogoutLinstener() {

			@Override
			public void noLoginState() {

				// 未登录状态
			}

			@Override
			public void logoutSuc() {
				
			}

			@Override
			public void logoutFail() {
				
			}

			@Override
			public void logoutCancle() {
				
			}

		});

	}

	
	 /**
	  * For example, appid "123", appKey "k" and time "99" hash the string "123k99" into a
	  * 32-character lowercase hex value.
	  */
	 public String getLoginSign(String appid,String appKey,String CurrentTime)
	 {
		 StringBuilder sb = new StringBuilder();
		 
       	  sb.append(appid).append(appKey).append(CurrentTime);
       	  String unSignValue = sb.toString();
       	  
       	  return MD5(unSignValue);
      
	 }
	 
	 public String getLoginCallbackSign(String appid,String appKey, String CurrentTime,String token) {
		 	StringBuilder sb = new StringBuilder();
	       	sb.append(appid).append(appKey).append(CurrentTime).append(token);
	       	String unSignValue = sb.toString();
	       	return MD5(unSignValue);
	       	
	    }
	 
	    /**
	     * Each char is narrowed to its low 8 bits before hashing. Each digest byte becomes two hex
	     * digits: 0x0a gives val 10, which is below 16, so "0" is added before "a". If MD5 is
	     * unavailable, "" is returned.
	     */
	    public static   String MD5(String input) {
	        MessageDigest md5;
	        try {
	            md5 = MessageDigest.getInstance("MD5");
	        } catch (Exception e) {
	            e.printStackTrace();
	            return "";
	        }
	        char[] charArray = input.toCharArray();
	        byte[] byteArray = new byte[charArray.length];
	        for (int counter = 0; counter < charArray.length; counter++){
	            byteArray[counter] = (byte) charArray[counter];
	        }
	        byte[] md5Bytes = md5.digest(byteArray);
	        StringBuffer hexValue = new StringBuffer();
	        for (int i = 0; i < md5Bytes.length; i++) {
	            int val = md5Bytes[i] & 0xff;
	            if (val < 16) {
	                hexValue.append("0");
	            }
	            hexValue.append(Integer.toHexString(val));
	        }
	        return hexValue.toString();
	    }
	
	//网络监测
	public boolean checkNetwork() {

		// The dialog does not block. setup acts on this result, so a later tap on settings does
		// not rerun initialisation.
		boolean isNetwork = APNUtil.isNetworkAvailable(getCurrentActivity());
		if (!isNetwork) {

			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getCurrentActivity());
			aBuilder.setMessage("网络未连接，请设置网络");
			aBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent("android.settings.SETTINGS");
					getCurrentActivity().startActivityForResult(intent, 0);
				}
			});
			aBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					System.exit(0);
				}
			});
			aBuilder.show();

		}
		return isNetwork;
	}
	@Override
    public String forceUpdateApp(JSONObject jsonData , ActionListener listener) {
		
		// A missing updateUrl yields an empty string. The view intent is started and "" is
		// returned at once.
		String updateUrl = jsonData.optString("updateUrl");

		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);		
		
		return "";
    }
	
}
