/*
 * Shows the account, service and "more" fragments in one container, chosen by the floatName extra,
 * under a row of tab buttons built from the session's float menu items. onCreate reads the extras,
 * sets the layout and shows a loading dialog; showLoadingDialog posts DismissRunnable 800 ms later
 * on handler, and that runnable closes the dialog and calls initViews. initViews creates the three
 * fragments, builds the tabs and commits the starting fragment. Tab clicks go through
 * TabClickListener to switchTab, which reuses the same three fragment instances, and onDestroy
 * drops the pending runnable so initViews never runs after destruction.
 */
package com.draritro.webgame.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.external.MobileLog;
import com.draritro.webgame.data.bean.AccountItem;
import com.draritro.webgame.session.SessionHolder;
import com.draritro.webgame.fragment.AccountFragment;
import com.draritro.webgame.fragment.BetterFragment;
import com.draritro.webgame.fragment.ServiceFragment;
import com.draritro.webgame.util.FontUtil;
import com.draritro.webgame.util.LogUtil;

import java.util.List;

/**
 * 账号
 * 
 */
public class AccountActivity extends FragmentActivity {
	/**
	 * Shared by showFragment, switchTab, buildTabButtons and initViews; each begins a fresh
	 * transaction here and commits it, because a FragmentTransaction can be committed only once.
	 */
	FragmentTransaction transaction;
	/**
	 * TAG
	 */
	private static final String TAG = "AccountActivity"; // 日志TAG
	/**
	 * 账号页tab按钮
	 */
	private static int TAB_ACCOUNT = 0;
	private static int TAB_SERVICE = 1;
	private static int TAB_BETTER = 2;
	/**
	 * 功能界面
	 */
	AccountFragment accountFragment;
	ServiceFragment serviceFragment;
	BetterFragment betterFragment;

	/**
	 * 加载loading
	 */
	ProgressDialog loadingDialog;
	/**
	 * 功能名称
	 */
	String floatName = null; // 功能名称
	/**
	 * 地址
	 */
	String floatUrl = null; // 功能地址
	/**
	 * fromId and gameId come straight from the intent and are handed to each fragment constructor
	 * in initViews; either is null when its extra is absent.
	 */
	String fromId = null; // 功能地址参数fromId
	String gameId = null; // 功能地址参数gameId

	/**
	 * Click handler for one tab button: it leaves the clicked button as the only selected one in
	 * buttonGroup and then asks switchTab for the fragment matching its item.
	 */
	public class TabClickListener implements View.OnClickListener {

		private LinearLayout buttonGroup;
		private int containerId;
		private AccountItem item;

		public TabClickListener(LinearLayout buttonGroup, int containerId, AccountItem item) {
			this.buttonGroup = buttonGroup;
			this.containerId = containerId;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// 已打开的tab不再切换: replacing a fragment with itself removes it
			if (v.isSelected()) {
				return;
			}
			// 获取view所在位置
			int viewTag = Integer.parseInt(v.getTag().toString());
			// 设置view为选中状态
			v.setSelected(true);
			// 设置其他view为未选中状态
			for (int i = 0; i < buttonGroup.getChildCount(); i++) {
				// viewTag is the item's index in the menu list, set by setTag(i) when the button
				// was built. Items without a button make it differ from i, so tags are compared.
				if (Integer.parseInt(buttonGroup.getChildAt(i).getTag().toString()) != viewTag) {
					buttonGroup.getChildAt(i).setSelected(false);
				}
			}
			// Runs after the selection update, so the highlight changes even if switchTab then
			// swallows an exception.
			switchTab(containerId, item);
		}
	}

	/**
	 * 读取参数
	 */
	private void readIntentExtras() {
		// Any missing extra leaves its field null; floatName must be non-null before initViews,
		// since its equals calls would throw and abort the tab building.
		try {
			// 获取跳转
			Intent intent = getIntent();
			if (intent != null) {
				floatName = intent.getStringExtra("floatName");// 跳转名称
				floatUrl = intent.getStringExtra("floatUrl"); // 跳转地址
				fromId = intent.getStringExtra("fromId"); // 功能地址参数fromId
				gameId = intent.getStringExtra("gameId"); // 功能地址参数gameId
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示界面
	 */
	private void showFragment(int containerId) {
		// Requires the fragments from initViews; called earlier, setArguments on a null field
		// throws. When floatName matches none of the three names an empty transaction is committed
		// and the container is unchanged.
		transaction = getSupportFragmentManager().beginTransaction();
		if (floatName.equals("账户")) {
			Bundle bundle = new Bundle();
			bundle.putString("gourl", floatUrl); // 跳转地址
			accountFragment.setArguments(bundle); // 设置参数
			transaction.replace(containerId, accountFragment); // 显示账户界面
		} else if (floatName.equals("客服")) {
			Bundle bundle = new Bundle();
			bundle.putString("gourl", floatUrl); // 跳转地址
			serviceFragment.setArguments(bundle); // 设置参数
			transaction.replace(containerId, serviceFragment); // 显示客服界面
		} else if (floatName.equals("更多")) {
			Bundle bundle = new Bundle();
			bundle.putString("gourl", floatUrl); // 跳转地址
			betterFragment.setArguments(bundle); // 设置参数
			transaction.replace(containerId, betterFragment); // 显示更多界面
		}
		transaction.commit();
	}

	/**
	 * 切换tab
	 */
	void switchTab(int containerId, AccountItem item) {
		try {
			transaction = getSupportFragmentManager().beginTransaction();
			if (item.getUrl().equals("#")) {
				if (item.getName().trim().equals("账户")) {
					// Each switch also logs the view to LogUtil, MobileProbe and MobileLog with a
					// count of 1, so every tab change counts one event.
					transaction.replace(containerId, accountFragment);
					// cnzz统计
					LogUtil.log(TAG, "cnzz统计:" + "账户(视图)");
					MobileProbe.onEvent(this, "账户(视图)", 1L);
					// 通过SDK 发送自定义事件：无属性
					MobileLog.onEvent(this, "账户(视图)点击", 1L);
				} else if (item.getName().trim().equals("客服")) {
					transaction.replace(containerId, serviceFragment);
					// cnzz统计
					LogUtil.log(TAG, "cnzz统计:" + "客服(视图)");
					MobileProbe.onEvent(this, "客服(视图)", 1L);
					// 通过SDK 发送自定义事件：无属性
					MobileLog.onEvent(this, "客服(视图)点击", 1L);
				} else if (item.getName().trim().equals("更多")) {
					transaction.replace(containerId, betterFragment);
					// cnzz统计
					LogUtil.log(TAG, "cnzz统计:" + "更多(视图)");
					MobileProbe.onEvent(this, "更多(视图)", 1L);
					// 通过SDK 发送自定义事件：无属性
					MobileLog.onEvent(this, "更多(视图)点击", 1L);
				}
			}
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加tab按钮
	 * 
	 * @param buttonGroup
	 *            按钮group
	 * @param containerId
	 *            容器ID
	 * @param i
	 *            位置
	 */
	private void addTabButton(LinearLayout buttonGroup, List accountList, int containerId, int i) {
		// Builds one tab for accountList entry i with the same steps as the loop in initViews.
		// Every item gets a click listener, but only local items, type "0" with url "#" and not
		// named 分享, are added to buttonGroup; the rest are never shown.
		AccountItem item = (AccountItem) accountList.get(i);
		Button button = (Button) LayoutInflater.from(AccountActivity.this).inflate(
				getResources().getIdentifier("kkk_button", "layout", getPackageName()), null);
		// 设置字体
		button.setTypeface(FontUtil.getTypeface(this.getApplicationContext()));
		// 设置tag
		button.setTag(i);
		// 设置text
		button.setText(item.getName());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		button.setLayoutParams(layoutParams);
		// 选中状态
		if (floatName.equals(item.getName())) {
			button.setSelected(true);
		}
		// 本地按钮
		if (item.getType().equals("0") && item.getUrl().equals("#") && !item.getName().equals("分享")) {
			buttonGroup.addView(button);
		}
		button.setOnClickListener(new TabClickListener(buttonGroup, containerId, item));
	}

	/**
	 * 显示loading框
	 */
	private void showLoadingDialog() {
		try {
			// An earlier dialog is dismissed first so only one is ever referenced and none is left
			// showing.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			// Null title and message; the default content is then replaced by the
			// kkk_progressbar_dialog layout.
			loadingDialog = ProgressDialog.show(this, null, null);
			loadingDialog.setContentView(getResources().getIdentifier("kkk_progressbar_dialog", "layout",
					getPackageName()));
			// The dialog stays up for about 800 ms, and the view setup in initViews only starts
			// when DismissRunnable fires.
			handler.postDelayed(new DismissRunnable(), 800);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		try {
			// 欢迎
			TextView accountTw = (TextView) findViewById(getResources().getIdentifier("kkk_tv_username", "id",
					getPackageName()));
			accountTw.setTypeface(FontUtil.getTypeface(this.getApplicationContext()));

			// 用户名
			TextView userName = (TextView) findViewById(getResources().getIdentifier("kkk_username", "id",
					getPackageName()));
			userName.setTypeface(FontUtil.getTypeface(this.getApplicationContext()));
			// Assumes the session already holds login info with a user; a null anywhere in this
			// chain jumps to the outer catch, and the fragments below are then never created.
			userName.setText(SessionHolder.getInstance(this).getLoginInfo().getUser().getUsername());

			// 返回按钮
			ImageView back_button = (ImageView) findViewById(getResources().getIdentifier("kkk_back_game", "id",
					getPackageName()));
			back_button.setOnClickListener(new BackClickListener(this));

			// 功能界面
			accountFragment = new AccountFragment(fromId, gameId);
			serviceFragment = new ServiceFragment(fromId, gameId);
			betterFragment = new BetterFragment(fromId, gameId);
			// 按钮组
			try {
				// 按钮组
				LinearLayout buttonGroup = (LinearLayout) findViewById(getResources().getIdentifier("kkk_button_group",
						"id", getPackageName())); // 按钮组
				// 数据源
				List accountList = SessionHolder.getInstance(this).getLoginInfo().getFloatConfig().getMenuItems();
				// 功能界面ID
				int containerId = getResources().getIdentifier("kkk_float_fragment", "id", getPackageName());
				// Each menu item gets a button tagged with its index, e.g. the third item is
				// tagged 2, which TabClickListener later parses back to compare buttons.
				for (int i = 0; i < accountList.size(); i++) {
					AccountItem item = (AccountItem) accountList.get(i);
					Button button = (Button) LayoutInflater.from(AccountActivity.this).inflate(
							getResources().getIdentifier("kkk_button", "layout", getPackageName()), null);
					// 设置字体
					button.setTypeface(FontUtil.getTypeface(this.getApplicationContext()));
					// 设置tag
					button.setTag(i);
					// 设置text
					button.setText(item.getName());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					button.setLayoutParams(layoutParams);
					// 选中状态
					if (floatName.equals(item.getName())) {
						button.setSelected(true);
					}
					// 本地按钮
					if (item.getType().equals("0") && item.getUrl().equals("#") && !item.getName().equals("分享")) {
						buttonGroup.addView(button);
					}
					button.setOnClickListener(new TabClickListener(buttonGroup, containerId, item));
				}
				// Only the starting fragment receives floatUrl as its gourl argument; fragments
				// reached later by tab clicks keep whatever arguments they already have.
				transaction = getSupportFragmentManager().beginTransaction();
				if (floatName.equals("账户")) {
					Bundle bundle = new Bundle();
					bundle.putString("gourl", floatUrl); // 跳转地址
					accountFragment.setArguments(bundle); // 设置参数
					transaction.replace(containerId, accountFragment); // 显示账户界面
				} else if (floatName.equals("客服")) {
					Bundle bundle = new Bundle();
					bundle.putString("gourl", floatUrl); // 跳转地址
					serviceFragment.setArguments(bundle); // 设置参数
					transaction.replace(containerId, serviceFragment); // 显示客服界面
				} else if (floatName.equals("更多")) {
					Bundle bundle = new Bundle();
					bundle.putString("gourl", floatUrl); // 跳转地址
					betterFragment.setArguments(bundle); // 设置参数
					transaction.replace(containerId, betterFragment); // 显示更多界面
				}
				// If floatName matches none of the three names, this commits an empty transaction
				// and the container stays blank until a tab is clicked.
				transaction.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建按钮组
	 */
	private void buildTabButtons() {

		// Repeats the tab building and first-fragment steps of initViews without creating the
		// fragments, so it needs initViews to have run first.
		try {
			// 按钮组
			LinearLayout buttonGroup = (LinearLayout) findViewById(getResources().getIdentifier("kkk_button_group",
					"id", getPackageName())); // 按钮组
			// 数据源
			List accountList = SessionHolder.getInstance(this).getLoginInfo().getFloatConfig().getMenuItems();
			// 功能界面ID
			int containerId = getResources().getIdentifier("kkk_float_fragment", "id", getPackageName());
			for (int i = 0; i < accountList.size(); i++) {
				AccountItem item = (AccountItem) accountList.get(i); // 每项
				Button button = (Button) LayoutInflater.from(AccountActivity.this).inflate(
						getResources().getIdentifier("kkk_button", "layout", getPackageName()), null); // 按钮
				// 设置字体
				button.setTypeface(FontUtil.getTypeface(this.getApplicationContext()));
				// 设置tag
				button.setTag(i);
				// 设置text
				button.setText(item.getName());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				button.setLayoutParams(layoutParams);
				// 选中状态
				if (floatName.equals(item.getName())) {
					button.setSelected(true);
				}
				// 本地按钮
				if (item.getType().equals("0") && item.getUrl().equals("#") && !item.getName().equals("分享")) {
					buttonGroup.addView(button);
				}
				button.setOnClickListener(new TabClickListener(buttonGroup, containerId, item));
			}
			transaction = getSupportFragmentManager().beginTransaction();
			if (floatName.equals("账户")) {
				Bundle bundle = new Bundle();
				bundle.putString("gourl", floatUrl); // 跳转地址
				accountFragment.setArguments(bundle); // 设置参数
				transaction.replace(containerId, accountFragment); // 显示账户界面
			} else if (floatName.equals("客服")) {
				Bundle bundle = new Bundle();
				bundle.putString("gourl", floatUrl); // 跳转地址
				serviceFragment.setArguments(bundle); // 设置参数
				transaction.replace(containerId, serviceFragment); // 显示客服界面
			} else if (floatName.equals("更多")) {
				Bundle bundle = new Bundle();
				bundle.putString("gourl", floatUrl); // 跳转地址
				betterFragment.setArguments(bundle); // 设置参数
				transaction.replace(containerId, betterFragment); // 显示更多界面
			}
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			LogUtil.log(TAG, "resultCode = " + resultCode);
			// Only RESULT_FIRST_USER closes this screen. All other codes are ignored.
			if (resultCode != RESULT_CANCELED) {
				if (resultCode == RESULT_FIRST_USER) {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 获取跳转参数(功能名称,地址)
		 */
		readIntentExtras();

		/**
		 * 显示界面
		 */
		try {
			// The extras are read before this so floatName and floatUrl are set when
			// DismissRunnable later reaches initViews; layout and dialog errors are only printed.
			setContentView(getResources().getIdentifier("kkk_float_account", "layout", getPackageName()));
			/**
			 * 打开loading
			 */
			showLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭loading框，取消还未执行的初始化
		handler.removeCallbacksAndMessages(null);
		// Dismissing here keeps the dialog window from outliving the activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}

	// 关闭loading框并初始化界面
	class DismissRunnable implements Runnable {

		@Override
		public void run() {
			try {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				// View setup runs here, once per posted runnable; each run adds a fresh set of tab
				// buttons to the group.
				initViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 用于延迟执行任务的Handler
	private Handler handler = new Handler() {
		// Messages are ignored; the handler is only used for postDelayed, and since it is created
		// with the activity it runs DismissRunnable on that activity's thread.
		public void handleMessage(android.os.Message msg) {
		}
	};
}
