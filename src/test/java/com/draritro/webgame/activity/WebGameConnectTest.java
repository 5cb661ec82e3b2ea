/*
 * Runs the web game menus against the server that ServerTest provides. Logging in fills
 * SessionHolder and AccountCache and shows a floating "菜单" button, whose list opens account and
 * web pages. The pay buttons build signed pay URLs that the server checks. Pay URLs are fetched
 * directly with HttpURLConnection, so a tampered parameter shows up as HTTP 403.
 */
package com.draritro.webgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.draritro.webgame.activity.account.AccountActivity;
import com.draritro.webgame.activity.account.FloatWebActivity;
import com.draritro.webgame.session.SessionHolder;
import com.draritro.webgame.util.HttpUtil;
import com.draritro.webgame.util.storage.AccountCache;
import com.rayjoy.android.tank.kkk5.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import testsupport.ServerTest;

public class WebGameConnectTest extends ServerTest {

	private static HttpURLConnection open(String url) throws Exception {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	@Test
	public void loginFillsSessionAndCacheAndShowsFloatButton() throws Exception {
		ActivityController<GameMenuActivity> controller = loggedInMenu();
		GameMenuActivity menu = controller.get();
		// After login, the latest dialog (the login window) must be closed, and the cached
		// password must match the one the helper used.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("testclient", SessionHolder.getInstance(menu).getLoginInfo().getUser().getUsername());
		assertEquals("abc123", AccountCache.get(menu).getAccount().getPassword());
		assertEquals("http://sdk.example/page/float", menu.floatUrl);
		assertNotNull(find(menu.getWindow().getDecorView(), "菜单"));

		// The floating button exists only while the activity is resumed: pause removes it and
		// resume puts it back.
		controller.pause();
		assertNull(find(menu.getWindow().getDecorView(), "菜单"));
		controller.resume();
		find(menu.getWindow().getDecorView(), "菜单").performClick();
		AlertDialog floatMenu = ShadowAlertDialog.getLatestAlertDialog();
		// The float menu lists four entries. Entry 0 opens AccountActivity with the entry name
		// plus the from and game ids, and entry 3 opens FloatWebActivity on the gift page.
		assertEquals(4, floatMenu.getListView().getCount());
		shadowOf(floatMenu).clickOnItem(0);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("账户", intent.getStringExtra("floatName"));
		assertEquals("33", intent.getStringExtra("fromId"));
		assertEquals("533", intent.getStringExtra("gameId"));

		find(menu.getWindow().getDecorView(), "菜单").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(FloatWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://sdk.example/page/gift", intent.getStringExtra("webURL"));

		// Back both removes the floating button and clears the login info.
		menu.onBackPressed();
		assertNull(find(menu.getWindow().getDecorView(), "菜单"));
		assertNull(SessionHolder.getInstance(menu).getLoginInfo());
	}

	@Test
	public void refusedOrEmptyLoginKeepsTheWindowOpen() throws Exception {
		// Clears the stored user so that the menu opens on the login dialog.
		SessionHolder.getGameInfo(null).setUserInfo(null);
		Robolectric.buildActivity(GameMenuActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty password is refused with a toast right away. A wrong one reaches the server,
		// whose refusal appears as a toast while the dialog stays open and no login info is kept.
		submitLogin("testclient", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

		submitLogin("testclient", "wrong1");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		assertNull(SessionHolder.getInstance(null).getLoginInfo());
	}

	@Test
	public void payOpensASignedPayPageOnlyWhenLoggedIn() throws Exception {
		SessionHolder.getGameInfo(null).setUserInfo(null);
		GameMenuActivity guest = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
		// Paying as a guest only shows a toast and starts nothing.
		guest.findViewById(R.id.button02).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(guest).getNextStartedActivity());

		GameMenuActivity menu = loggedInMenu().get();
		((EditText) menu.findViewById(R.id.editText01)).setText("30");
		menu.findViewById(R.id.button03).performClick();
		String url = shadowOf(menu).getNextStartedActivity().getStringExtra("webURL");
		assertTrue(url, url.contains("amount=30") && url.contains("user=testclient"));
		HttpURLConnection page = open(url);
		assertEquals(200, page.getResponseCode());
		assertTrue(new String(HttpUtil.read(page.getInputStream()), "UTF-8").contains("待支付 30"));
		assertEquals(403, open(url.replace("amount=30", "amount=31")).getResponseCode());

		// button02 builds a URL with no amount, which the server still accepts.
		menu.findViewById(R.id.button02).performClick();
		url = shadowOf(menu).getNextStartedActivity().getStringExtra("webURL");
		assertFalse(url.contains("amount="));
		assertEquals(200, open(url).getResponseCode());
	}

	@Test
	public void payWithoutLoginIsSignedWithTheGameKey() throws Exception {
		PaymentMenuActivity menu = Robolectric.buildActivity(PaymentMenuActivity.class).setup().get();
		// PaymentMenuActivity needs no login. button05's URL carries game_id=54 and amount=1 but
		// no user, and the server accepts it, as it does the URL from button04.
		menu.findViewById(R.id.button05).performClick();
		String url = shadowOf(menu).getNextStartedActivity().getStringExtra("webURL");
		assertTrue(url.contains("game_id=54") && url.contains("amount=1") && !url.contains("user="));
		assertEquals(200, open(url).getResponseCode());
		menu.findViewById(R.id.button04).performClick();
		assertEquals(200, open(shadowOf(menu).getNextStartedActivity().getStringExtra("webURL")).getResponseCode());
	}

	@Test
	public void showDialogButtonShowsADialog() throws Exception {
		GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
		// On the game menu, button04 opens an alert dialog.
		menu.findViewById(R.id.button04).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
