/*
 * Connects the game's platform interface to a third-party user-center SDK for setup, login,
 * payment, logout, exit and app update. setup checks the network first, then builds a CPInfo from
 * manifest meta-data, registers mCallback and mKeybackCall on the SDK singleton, and reports
 * status 0 to initListener. login and purchase store their listener, post the SDK call to the UI
 * thread and return at once, so real results arrive later through the two callbacks. mAnzhiCenter
 * is only assigned during a successful setup, so every other SDK call depends on setup having
 * found a network.
 */
package com.cyverex.androidanzhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidAnzhiService extends PlatformService {

	private final String ANZHI_CALLBACK_TYPE_LOGIN = "key_login";
	private final String ANZHI_CALLBACK_TYPE_PAY = "key_pay";
	private final String ANZHI_CALLBACK_TYPE_LOGOUT = "key_logout";

	private final String ANZHI_KEYBACK_TYPE_LOGIN = "Login";
    private final String ANZHI_KEYBACK_TYPE_PAY = "gamePay";

	private final int ANZHI_CALLBACK_SUCCESS = 200;

	private AnzhiUserCenter mAnzhiCenter;
	
	@Override
	public String getPlatformPrefix() {
		return "AAZ_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		// parent is read by initAnzhiSDK for the package meta-data, and initListener receives the
		// setup result on both branches.
		initListener = listener;
		parent = _parent;

		if(checkNetwork())
		{
			initAnzhiSDK();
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
		//登录
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginAnzhiSDK();
			}
		});
		// The SDK login has only been posted here, so this returns before the user signs in; the
		// outcome reaches loginListener later from mCallback or mKeybackCall.
		return super.login(data, listener);
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		
		purchaseListener = listener;

		//把第三方SDK需要运行在UI线程的操作都放到run()中执行

		//支付
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				payAnzhiSDK(item);
			}
		});
		// Success reaches purchaseListener later through mCallback, and a failed payment goes to
		// GameAPI.errorHandler instead of the listener.
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		//注销
		mAnzhiCenter.logout(getCurrentActivity());
		return super.logout(data, listener);
	}
	
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		closeFloaticon();
		return super.onExit(data, listener);
	}

	@Override
	public void destroy() {
		closeFloaticon();
	}
	//游戏初始化
	public void initAnzhiSDK()
	{

		
		ApplicationInfo appInfo = null;
		try
		{
			// Without GET_META_DATA the metaData bundle read below is not filled in.
			appInfo = parent.getPackageManager().getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		//安智配置文件
		String appKey   = appInfo.metaData.getString("app_key");
		String appSecret= appInfo.metaData.getString("app_secret");
		String channel  = appInfo.metaData.getString("channel");
		String gameName = appInfo.metaData.getString("app_name");

		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey(appKey);
		cpInfo.setSecret(appSecret);
		cpInfo.setChannel(channel);
		cpInfo.setGameName(gameName);

		// The callbacks are registered before status 0 is reported, so any login the game starts
		// after the init response finds them in place.
		mAnzhiCenter= AnzhiUserCenter.getInstance();
		mAnzhiCenter.setCPInfo(cpInfo);
        mAnzhiCenter.setCallback(mCallback);
        mAnzhiCenter.setKeybackCall(mKeybackCall);

		JSONObject initResult = formatCppData(0, null);
		GameAPI.outputResponse(19, initResult ,initListener);
	}
	
	//登录接口	
	public void loginAnzhiSDK()
	{
        final boolean isDefaultUI = true;
        mAnzhiCenter.login(getCurrentActivity(), isDefaultUI);
    }
	
	//支付接口
	public void payAnzhiSDK(StoreItem item)
	{
		String appOrderId = formatDataCustomInfo(item);
		// The cast keeps only the low 32 bits of the millisecond clock for the first int argument,
		// and the price is scaled by getTotalPrice before the float cast.
		mAnzhiCenter.pay(getCurrentActivity(), (int)System.currentTimeMillis(), (float)getTotalPrice(item), item.getName(), appOrderId);
	}

	public AnzhiCallback mCallback = new AnzhiCallback() {

        @Override
        public void onCallback(CPInfo cpInfo, String result) {

            JSONObject ret = null;

            try {
                ret = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Results are dispatched on callback_key, and code 200 is the only success value.
            // Other codes go to GameAPI.errorHandler, and unknown keys are ignored.
            String key=ret.optString("callback_key");

            //判断key值，更新你的逻辑处理
            if (ANZHI_CALLBACK_TYPE_LOGIN.equals(key)) {

                if (ret.optInt("code") == ANZHI_CALLBACK_SUCCESS) {

                    String uid = ret.optString("uid");
                    String nickname = ret.optString("login_name");
                    String session = ret.optString("sid");

                    JSONObject outputData = formatDataLoginData(session,uid,nickname,System.currentTimeMillis()+"","","4", 1, getPlatformPrefix(),"","","");
                    // Both calls post to the UI thread in this order, so the float view exists
                    // before showFloaticon runs.
                    createFloaticon();
                    showFloaticon();
                    JSONObject resultlogin = formatCppData(0, outputData);
                    GameAPI.outputResponse(13, resultlogin, loginListener);
                }else {
                    GameAPI.errorHandler(7, "login faild! Error code:" + ret.optInt("code"));
                }

            } else if (ANZHI_CALLBACK_TYPE_PAY.equals(key)) {
                if (ret.optInt("code") == ANZHI_CALLBACK_SUCCESS) {

                    JSONObject resultPay = formatCppData(0, null);
                    GameAPI.outputResponse(11, resultPay, purchaseListener);
                }else {
                    GameAPI.errorHandler(6, "pay faild! Error code:" + ret.optInt("code"));
                }
            } else if (ANZHI_CALLBACK_TYPE_LOGOUT.equals(key)) {

                closeFloaticon();
            }
        }
    };
    /**
     * Backing out of the login screen reports status 1 under the same code 13 as a successful
     * login. Backing out of payment sends nothing.
     */
    public KeybackCall mKeybackCall = new KeybackCall() {

        @Override
        public void KeybackCall(final String keyback) {

            if (keyback.equals(ANZHI_KEYBACK_TYPE_LOGIN)) {
                JSONObject loginCancel = formatCppData(1, null);
                GameAPI.outputResponse(13, loginCancel, loginListener);
            }
            if (keyback.equals(ANZHI_KEYBACK_TYPE_PAY)) {

            }
        }
    };



	private void createFloaticon()
	{
		getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mAnzhiCenter.createFloatView(getCurrentActivity());
			}
		});
	}
	
	private void showFloaticon()
	{
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
                mAnzhiCenter.showFloaticon();
			}
		});		
	}
	
	private void closeFloaticon()
	{
		getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mAnzhiCenter.gameOver(getCurrentActivity());
			}
		});
	}

    @Override
	public double getTotalPrice(StoreItem item) {
		// When GameAPI.tuType is set, an item totalling 6.0 is sent as 600.0; otherwise it stays
		// 6.0.
		return GameAPI.tuType ?  item.getTotalPrice()*100 :  item.getTotalPrice();
	}
	
	//网络监测
	public boolean checkNetwork() {

		boolean isNetwork = APNUtil.isNetworkAvailable(getCurrentActivity());
		// The dialog does not block. The caller acts on the connectivity result now, not on the
		// button the user picks later.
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
		// optString gives an empty string when updateUrl is absent. The URL is handed to whichever
		// app handles ACTION_VIEW, and "" is returned without waiting.
		String updateUrl = jsonData.optString("updateUrl");

		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);		
		
		return "";
    }
    
}
