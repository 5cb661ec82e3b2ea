/*
 * Drives a service-center screen with five entries (online service, contact, website, forum,
 * guide). onCreate starts ServiceListTask with the stored user id and session key, and the task
 * reports to a ServiceListHandler bound to this fragment. applyServiceVisibility makes an entry's
 * layout visible when its module has is_view '0'. onStart finds the buttons in the activity and
 * attaches one listener to each. openLink searches the package-visible serviceList field by module
 * name and opens the module's gourl in FloatWebActivity; the online-service URL is signed first by
 * buildServiceUrl. This class never assigns serviceList itself. userId and sessionKey survive
 * re-creation through the saved instance state.
 */
package com.draritro.webgame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draritro.webgame.activity.account.FloatWebActivity;
import com.draritro.webgame.session.SessionHolder;
import com.draritro.webgame.task.ServiceListTask;
import com.draritro.webgame.util.DeviceInfoUtil;
import com.draritro.webgame.util.FontUtil;
import com.draritro.webgame.util.KeyDerivationUtil;
import com.draritro.webgame.util.LogUtil;
import com.draritro.webgame.util.NonceGenerator;
import com.draritro.webgame.util.RegexUtil;
import com.draritro.webgame.util.crypto.CipherUtil;

import java.util.List;
import java.util.Map;

/**
 * 服务中心
 */
public class ServiceFragment extends Fragment {

	/** 日志标识 */
	private static final String LOG_TAG = "ServiceFragment";
	
	/**
	 * 在线客服LinearLayout控件、每个模块的LinearLayout控件、每个Button控件
	 */
	LinearLayout serviceLayout;
	/**
	 * applyServiceVisibility only ever switches these layouts to VISIBLE; nothing in this class
	 * hides them again.
	 */
	LinearLayout contactsLayout;
	LinearLayout websiteLayout;
	LinearLayout bbsLayout;
	LinearLayout strategyLayout;
	private LinearLayout rootLayout;
	private Button serviceButton;
	private Button contactsButton;
	private Button websiteButton;
	private Button bbsButton;
	private Button strategyButton;
	
	/**
	 * 服务中心模块列表
	 */
	List serviceList = null;
	
	/** 用户ID */
	private String userId;
	/** 会话密钥 */
	private String sessionKey;
	
	/**
	 * 服务中心TASK的Handler消息处理
	 */
	private Handler handler = new ServiceListHandler(this);
		
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Views are resolved by name through the activity, not this fragment's own view, so the
		// layout must already be attached. A missing id yields null, and the first setTypeface on
		// a null button throws. The catch swallows that, and the buttons after it get no listener.
		try {
			// 获取在线客服界面LinearLayout
			getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt", "id", getActivity().getPackageName()));
			// 获取每个模块的LinearLayout控件
			serviceLayout = (LinearLayout)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt_service", "id", getActivity().getPackageName()));
			contactsLayout = (LinearLayout)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt_contacts", "id", getActivity().getPackageName()));
			websiteLayout = (LinearLayout)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt_website", "id", getActivity().getPackageName()));
			bbsLayout = (LinearLayout)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt_bbs", "id", getActivity().getPackageName()));
			strategyLayout = (LinearLayout)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt_strategy", "id", getActivity().getPackageName()));
			
			// 获取在线客服Button
			serviceButton = (Button)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_btn_service", "id", getActivity().getPackageName()));
			serviceButton.setTypeface(FontUtil.getTypeface(getActivity()));
			serviceButton.setOnClickListener(new OnlineServiceClickListener(this));

			// 获取联系我们Button
			contactsButton = (Button)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_btn_contacts", "id", getActivity().getPackageName()));
			contactsButton.setTypeface(FontUtil.getTypeface(getActivity()));
			contactsButton.setOnClickListener(new ContactsClickListener(this));
			
			// 获取游戏官网Button
			websiteButton = (Button)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_btn_website", "id", getActivity().getPackageName()));
			websiteButton.setTypeface(FontUtil.getTypeface(getActivity()));
			websiteButton.setOnClickListener(new WebsiteClickListener(this));
			
			// 获取游戏论坛Button
			bbsButton = (Button)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_btn_bbs", "id", getActivity().getPackageName()));
			bbsButton.setTypeface(FontUtil.getTypeface(getActivity()));
			bbsButton.setOnClickListener(new BbsClickListener(this));
			
			// 获取游戏攻略Button
			strategyButton = (Button)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_btn_strategy", "id", getActivity().getPackageName()));
			strategyButton.setTypeface(FontUtil.getTypeface(getActivity()));
			strategyButton.setOnClickListener(new StrategyClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 构建在线客服的链接URL
	 * 
	 * @param serviceLink 在线客服链接
	 * @return 在线客服链接URL，出错时为null
	 */
	private String buildServiceUrl(String serviceLink) {
		// All values start empty or null, so a failure at any step still reaches the single return
		// below.
		String encryptUser = null;
		String desKey = null;
		String fastServiceURL = "";
		String mobileString = "";
		
		String baseSign = "";
		String signString = "";
		String signBaseString = "";
		String nonce = "";
		
		// One key, derived from a fresh nonce, encrypts two strings. k carries
		// 'userId|sessionKey', u carries 'username|deviceInfo', and s carries the nonce the key
		// was derived from.
		try {
			// 获取设备信息
			mobileString = DeviceInfoUtil.getDeviceInfo(getActivity());
			
			// 当前登录用户信息
			baseSign = SessionHolder.getInstance(getActivity()).getLoginInfo().getUser().getUsername();
			// For example, user name player1 with device info D gives 'player1|D'.
			signBaseString = baseSign + "|" + mobileString;
			
			// After the no-argument constructor, with no saved state, both fields are null; string
			// concatenation then gives 'null|null' instead of failing.
			signString = userId + "|" + sessionKey;
			
			// 随机生成密钥
			nonce = NonceGenerator.generate();
			// 生成新密钥
			desKey = KeyDerivationUtil.derive(nonce);
			// The normalized key, not the raw derived one, is used by both encryptions below.
			desKey = RegexUtil.normalize(desKey);
			
			// 加密用户信息
			encryptUser = CipherUtil.encrypt(signString, desKey);
			// signString is reused: from here on it holds the encrypted user/device string, not
			// the plain id/key pair.
			signString = CipherUtil.encrypt(signBaseString, desKey);
			// Parameters are appended with '&' and no '?' is added. For example, a link ending in
			// '?a=1' becomes '?a=1&u=…&k=…&s=…', with each value exactly as CipherUtil.encrypt
			// returned it.
			fastServiceURL = serviceLink + "&u=" + signString + "&k=" + encryptUser + "&s=" + nonce;
			
			// Only the link as passed in is logged, not the final URL with its parameters.
			LogUtil.log(LOG_TAG, "在线客服 URL = " + serviceLink);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as missing login info, key derivation or encryption, yields null,
			// which openLink treats as 'do not open'.
			fastServiceURL = null;
		}
		
		return fastServiceURL;
	}
	
	/**
	 * 打开项链接，返回值：true-模块未开启、未找到或者获取模块信息出错，false-打开模块
	 * 
	 * @param serviceName 模块名称
	 * @return 是否未打开模块
	 */
	boolean openLink(String serviceName) {
		// Returns false only after FloatWebActivity has been started. Every other outcome returns
		// true: a null list, no matching name, an empty gourl, '#', a null signed URL or any
		// exception.
		String name = "";
		String gourl = "";
		
		try {
			if (serviceList != null) {
				// 循环获取每个模块信息
				for (int idx = 0; idx < serviceList.size(); idx++) {
					// Each element is cast to a Map. A missing 'name' or 'gourl' key makes
					// toString throw, which is caught below and ends the search with true.
					name = ((Map<String, Object>)serviceList.get(idx)).get("name").toString().trim();
					
					// 判断模块是否存在
					if (name.equals(serviceName)) {
						// A match with an empty gourl does not stop the loop, so the first
						// matching entry with a non-empty gourl is the one that opens.
						gourl = ((Map<String, Object>)serviceList.get(idx)).get("gourl").toString().trim();
						
						// The trimmed gourl is tested; an empty one skips this entry and the
						// search goes on.
						if (gourl != null && !gourl.equals("")) {
							// 判断模块是否开启
							if (gourl.equals("#")) {
								// A gourl of '#' ends the search at once with true, even if a
								// later entry has the same name.
								return true;
							}
							
							String webName = name;
							String webURL = gourl;
							
							// 打开在线客服
							if (name.equals("在线客服")) {
								// Only the online-service module gets the signed URL; other
								// modules open their gourl as it is.
								webURL = buildServiceUrl(gourl);
								// 链接生成出错：不打开模块
								if (webURL == null) {
									return true;
								}
							}

							Intent intent = new Intent(getActivity(), FloatWebActivity.class);
							intent.putExtra("webURL", webURL);
							intent.putExtra("webName", webName);
							// Request code 1 is the same one ContactsClickListener uses for
							// ContactsActivity.
							startActivityForResult(intent, 1);
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * 控制一组元素的显示与隐藏
	 */
	void applyServiceVisibility(List serviceList) {
		
		// The parameter shadows the serviceList field, which is neither read nor assigned here.
		if (serviceList != null) {
			try {
				for (int idx = 0; idx < serviceList.size(); idx++) {
					// Each map needs all four keys. A missing one throws on toString, and the
					// catch then skips the remaining entries, leaving their layouts unchanged.
					String id = ((Map<String, Object>) serviceList.get(idx)).get("id").toString();
					String name = ((Map<String, Object>) serviceList.get(idx)).get("name").toString();
					String link = ((Map<String, Object>) serviceList.get(idx)).get("gourl").toString();
					String visibility = ((Map<String, Object>) serviceList.get(idx)).get("is_view").toString();
					
					LogUtil.log(LOG_TAG, "id = " + id);
					LogUtil.log(LOG_TAG, "name = " + name);
					LogUtil.log(LOG_TAG, "gourl = " + link);
					LogUtil.log(LOG_TAG, "is_view = " + visibility);
					
					// 模块可见
					if (name.equals("在线客服") && visibility.trim().equals("0")) {
						// Only is_view equal to '0' after trimming shows a module. Names are
						// compared untrimmed here, unlike in openLink, so a name with surrounding
						// spaces matches no layout. The layouts are assigned in onStart; before
						// that they are null, and setVisibility would throw into the catch.
						serviceLayout.setVisibility(View.VISIBLE);
					}
					if (name.equals("联系我们") && visibility.trim().equals("0")) {
						contactsLayout.setVisibility(View.VISIBLE);
					}
					if (name.equals("游戏官网") && visibility.trim().equals("0")) {
						websiteLayout.setVisibility(View.VISIBLE);
					}
					if (name.equals("游戏论坛") && visibility.trim().equals("0")) {
						bbsLayout.setVisibility(View.VISIBLE);
					}
					if (name.equals("游戏攻略") && visibility.trim().equals("0")) {
						strategyLayout.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 在活动第一次创建时被调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 系统重建片段时从保存的状态取回用户信息
		if (savedInstanceState != null) {
			// On re-creation the no-argument constructor leaves both fields null, so they are
			// restored from the keys written in onSaveInstanceState.
			userId = savedInstanceState.getString("userId");
			sessionKey = savedInstanceState.getString("sessionKey");
		}
		
		try {
			// 获取服务中心模块列表
			ServiceListTask serviceListTask = new ServiceListTask(getActivity(), userId, sessionKey, handler);
			// The task gets whatever credentials are set at this point and reports through
			// handler; an exception while creating or starting it is only printed.
			serviceListTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 系统重建片段时使用，用户信息在onCreate中取回
	 */
	public ServiceFragment() {
	}
	
	/**
	 * The keys "userId" and "sessionKey" must match the ones read in onCreate, or the credentials
	 * are lost after re-creation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userId", userId);
		outState.putString("sessionKey", sessionKey);
	}
	
	/**
	 * 保存用户信息
	 * 
	 * @param userId 用户ID
	 * @param sessionKey 会话密钥
	 */
	public ServiceFragment(String userId, String sessionKey) {
		// These values are first used in onCreate to start ServiceListTask, and later in
		// buildServiceUrl as 'userId|sessionKey'.
		try {
			this.userId = userId;
			this.sessionKey = sessionKey;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 被调用来创建与该片段相关联的视图层次结构。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = null;

		// The layout is found by name and inflated with a null root, so the root element's layout
		// parameters are not applied. If inflation fails, an empty View is returned; the lookups
		// in onStart then find nothing, and no listener is attached.
		try {
			// 取得自定义的View
			view = inflater.inflate(getActivity().getResources().getIdentifier("kkk_fragment_service", "layout", getActivity().getPackageName()), null);
		} catch (Exception e) {
			view = new View(getActivity());
			e.printStackTrace();
		}
		
		return view;
	}
	
	/* 
	 * 在片段变得可见的时候进行
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Repeats the steps of initViews. Each onStart fetches the views from the activity again
		// and sets new listener objects, replacing those from an earlier start.
		try {
			// 获取在线客服界面LinearLayout
			getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt", "id", getActivity().getPackageName()));
			// 获取每个模块的LinearLayout控件
			serviceLayout = (LinearLayout)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt_service", "id", getActivity().getPackageName()));
			contactsLayout = (LinearLayout)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt_contacts", "id", getActivity().getPackageName()));
			websiteLayout = (LinearLayout)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt_website", "id", getActivity().getPackageName()));
			bbsLayout = (LinearLayout)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt_bbs", "id", getActivity().getPackageName()));
			strategyLayout = (LinearLayout)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_llyt_strategy", "id", getActivity().getPackageName()));
			
			// 获取在线客服Button
			serviceButton = (Button)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_btn_service", "id", getActivity().getPackageName()));
			serviceButton.setTypeface(FontUtil.getTypeface(getActivity()));
			// The listener keeps this fragment and calls openLink with the online-service module
			// name on each click.
			serviceButton.setOnClickListener(new OnlineServiceClickListener(this));

			// 获取联系我们Button
			contactsButton = (Button)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_btn_contacts", "id", getActivity().getPackageName()));
			contactsButton.setTypeface(FontUtil.getTypeface(getActivity()));
			contactsButton.setOnClickListener(new ContactsClickListener(this));
			
			// 获取游戏官网Button
			websiteButton = (Button)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_btn_website", "id", getActivity().getPackageName()));
			websiteButton.setTypeface(FontUtil.getTypeface(getActivity()));
			websiteButton.setOnClickListener(new WebsiteClickListener(this));
			
			// 获取游戏论坛Button
			bbsButton = (Button)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_btn_bbs", "id", getActivity().getPackageName()));
			bbsButton.setTypeface(FontUtil.getTypeface(getActivity()));
			bbsButton.setOnClickListener(new BbsClickListener(this));
			
			// 获取游戏攻略Button
			strategyButton = (Button)getActivity().findViewById(getActivity().getResources().getIdentifier("kkk_online_btn_strategy", "id", getActivity().getPackageName()));
			strategyButton.setTypeface(FontUtil.getTypeface(getActivity()));
			strategyButton.setOnClickListener(new StrategyClickListener(this));
		} catch (Exception e) {
			// A failure stops the remaining lookups, so buttons after the failing one get no
			// listener from this call, though any set by an earlier start stay in place.
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
