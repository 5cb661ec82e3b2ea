/*
 * Drives the account centre's tabs and the account fragment's panels through AccountActivity, with
 * helpers that look up views by resource name in the open centre. The tests cover the user header
 * and three tabs, tab state surviving recreation, the password change rules and server round trip,
 * phone binding and unbinding with auth codes from StandInServer, and cancel buttons that reset
 * the panels. Server calls run in the background, so outcomes are awaited with waitFor on the
 * result text.
 */
package com.draritro.webgame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.data.store.EventRecorder;
import com.draritro.webgame.activity.account.AccountActivity;
import com.draritro.webgame.util.HttpUtil;
import com.draritro.webgame.util.storage.AccountCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import standin.StandInServer;
import testsupport.ServerTest;

public class AccountFragmentTest extends ServerTest {
	private AccountActivity centre;

	private String text(String id) {
		return ((TextView) view(centre, id)).getText().toString();
	}

	private void type(String id, String text) {
		((EditText) view(centre, id)).setText(text);
	}

	/**
	 * True only when the view is VISIBLE; both GONE and INVISIBLE count as hidden.
	 */
	private boolean shown(String id) {
		return view(centre, id).getVisibility() == View.VISIBLE;
	}

	private void openCentre() throws Exception {
		centre = accountCentre("账户").get();
	}

	@Test
	public void openingShowsUserTabsAndAccountPanel() throws Exception {
		openCentre();
		assertEquals("testclient", text("kkk_username"));
		LinearLayout tabs = (LinearLayout) view(centre, "kkk_button_group");
		assertEquals(3, tabs.getChildCount());
		assertNotNull(find(tabs, "更多"));
		assertTrue(shown("kkk_account_menu_panel"));
		// Clicking the already selected "账户" tab keeps the account menu panel showing.
		find(tabs, "账户").performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown("kkk_account_menu_panel"));

		// The service tab's view is built asynchronously. Selecting the tab records a MobileProbe
		// event and an EventRecorder line whose text adds "点击" to the event name.
		find(tabs, "客服").performClick();
		waitFor(() -> view(centre, "kkk_online_llyt") != null);
		assertTrue(find(tabs, "客服").isSelected());
		assertTrue(MobileProbe.events.contains("客服(视图)"));
		assertTrue(new EventRecorder().read("eventLog", centre).contains("客服(视图)点击"));

		view(centre, "kkk_back_game").performClick();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void tabsRecreatedBySystemKeepChannelAndGameIds() throws Exception {
		// recreate() rebuilds the activity as the system would. The rebuilt fragments must still
		// hold from id 33 and game id 533, which then show up in the service page's session
		// parameter and in the game_id of a picked app.
		centre = accountCentre("账户").recreate().get();
		AccountFragment account = (AccountFragment) centre.getSupportFragmentManager()
				.findFragmentById(view(centre, "kkk_float_fragment").getId());
		assertEquals("33", account.fromId);
		assertEquals("533", account.gameId);

		centre = accountCentre("客服").recreate().get();
		waitFor(() -> view(centre, "kkk_online_llyt_service").getVisibility() == View.VISIBLE);
		view(centre, "kkk_online_btn_service").performClick();
		URL url = new URL(shadowOf(centre).getNextStartedActivity().getStringExtra("webURL"));
		assertTrue(new String(HttpUtil.read(url.openStream()), "UTF-8").contains(";session=33|533"));

		centre = accountCentre("更多").recreate().get();
		ListView list = (ListView) view(centre, "kkk_better_list");
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		assertEquals("533", shadowOf(centre).getNextStartedActivity().getStringExtra("game_id"));
	}

	@Test
	public void changePasswordChecksRulesThenChangesItOnServerAndCache() throws Exception {
		openCentre();
		view(centre, "kkk_change_password").performClick();
		assertTrue(shown("kkk_change_password_panel"));
		assertEquals("testclient", text("kkk_change_username"));
		assertNotNull(find(view(centre, "kkk_change_password_panel"), "abc123"));

		// Each pair is a new password and the toast it must produce: an empty value, five
		// characters, an underscore and the unchanged current password are all refused.
		String[][] rules = { { "", "请输入密码" }, { "abc12", "密码必须在6-20位之间，只能包含字符、数字" },
				{ "abc_123", "密码必须在6-20位之间，只能包含字符、数字" }, { "abc123", "新密码与原密码相同，请重新输入" } };
		for (String[] rule : rules) {
			type("kkk_change_new_password", rule[0]);
			view(centre, "kkk_change_submit").performClick();
			assertEquals(rule[1], ShadowToast.getTextOfLatestToast());
		}

		// A valid new password updates the server, where the old password now fails with code 1
		// and the new one logs in with code 0, and it also updates the cached account.
		type("kkk_change_new_password", "newpass1");
		view(centre, "kkk_change_submit").performClick();
		waitFor(() -> "密码修改成功!".equals(text("kkk_change_success_tv")));
		assertTrue(shown("kkk_change_password_success_panel"));
		assertEquals("newpass1", AccountCache.get(centre).getAccount().getPassword());
		assertEquals(1, HttpUtil.post("login", "username", "testclient", "password", "abc123").getInt("code"));
		assertEquals(0, HttpUtil.post("login", "username", "testclient", "password", "newpass1").getInt("code"));

		view(centre, "kkk_change_success_back").performClick();
		view(centre, "kkk_change_password").performClick();
		// Changes the server's stored password behind the client's back, after which the next
		// change reports failure.
		StandInServer.data.getJSONArray("accounts").getJSONObject(0).put("password", "changed9");
		type("kkk_change_new_password", "another2");
		view(centre, "kkk_change_submit").performClick();
		waitFor(() -> "密码修改失败!".equals(text("kkk_change_success_tv")));
	}

	@Test
	public void bindThenUnbindMobileWithAuthCodes() throws Exception {
		openCentre();
		Button menuButton = (Button) view(centre, "kkk_binding_mobile");
		assertEquals("绑定手机", menuButton.getText().toString());
		menuButton.performClick();
		assertTrue(shown("kkk_binding_mobile_panel"));
		assertEquals("testclient", text("kkk_binding_username"));

		view(centre, "kkk_binding_getAuthCode").performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// A ten-digit number is refused, because the number must have 11 digits.
		type("kkk_binding_phNum", "1380013800");
		view(centre, "kkk_binding_getAuthCode").performClick();
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());

		// Order matters here: a wrong code fails binding, a right one binds and relabels the menu
		// button, and a second right code unbinds and restores the label.
		submitWithCode(false, "手机绑定失败!!");
		view(centre, "kkk_binding_success_back").performClick();
		menuButton.performClick();
		submitWithCode(true, "手机绑定成功!");
		assertEquals("手机解绑定", menuButton.getText().toString());

		view(centre, "kkk_binding_success_back").performClick();
		menuButton.performClick();
		submitWithCode(true, "解绑定成功!");
		assertEquals("绑定手机", menuButton.getText().toString());
	}

	/** Asks a code for 13800138000, submits it (or a wrong one) and waits for the outcome text. */
	private void submitWithCode(boolean right, String outcome) throws Exception {
		type("kkk_binding_phNum", "13800138000");
		view(centre, "kkk_binding_getAuthCode").performClick();
		// Countdown text containing "秒" shows that the code request went out, so the server's code
		// for the number is ready to read.
		waitFor(() -> text("kkk_binding_getAuthCode").contains("秒"));
		String code = StandInServer.authCodes.get("13800138000");
		// A wrong code is any value unequal to the real one: "000000", or "111111" when the real
		// code happens to be "000000".
		type("kkk_binding_authCode", right ? code : "000000".equals(code) ? "111111" : "000000");
		view(centre, "kkk_binding_submit").performClick();
		waitFor(() -> outcome.equals(text("kkk_binding_success_tv")));
	}

	@Test
	public void cancelReturnsToMenuClearsFieldsAndStopsCountdown() throws Exception {
		openCentre();
		view(centre, "kkk_binding_mobile").performClick();
		type("kkk_binding_phNum", "13800138000");
		view(centre, "kkk_binding_getAuthCode").performClick();
		waitFor(() -> text("kkk_binding_getAuthCode").contains("秒"));
		type("kkk_binding_authCode", "123");
		// Cancel returns to the account menu and empties both fields. It also stops the countdown,
		// whose button text then goes back to "获取验证码".
		view(centre, "kkk_binding_cancle_btn").performClick();
		assertTrue(shown("kkk_account_menu_panel"));
		assertEquals("", text("kkk_binding_phNum"));
		assertEquals("", text("kkk_binding_authCode"));
		waitFor(() -> "获取验证码".equals(text("kkk_binding_getAuthCode")));

		view(centre, "kkk_change_password").performClick();
		type("kkk_change_new_password", "typed123");
		// Cancelling the password panel likewise returns to the menu and clears the typed
		// password.
		view(centre, "kkk_cancle_submit").performClick();
		assertTrue(shown("kkk_account_menu_panel"));
		assertEquals("", text("kkk_change_new_password"));
		ShadowLooper.idleMainLooper();
	}
}
