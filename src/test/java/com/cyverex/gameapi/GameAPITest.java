/*
 * Drives GameAPI through each platform service listed in SERVICES under Robolectric, checking
 * init, login, purchase, order checks, lifecycle hooks and update prompts. Every call reports
 * through one ActionListener that appends "id data" strings to responses. last(id) idles the main
 * looper and then parses the newest entry, so an answer must be posted before last is called. The
 * SDK classes keep their settings in static fields, so reset() restores the ones tests change, and
 * setLogin flips one service's login outcome before a login call. init rewrites the appId
 * meta-data for each service before calling GameAPI.init.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.android.androiddownjoy.AndroidDownjoyService;
import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.cyverex.androidanzhi.AndroidAnzhiService;
import com.cyverex.androidbaidunyun.AndroidBaiduyunService;
import com.cyverex.androidduoku.AndroidDuoKuService;
import com.cyverex.androidlenovo.AndroidLenovoService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.cyverex.ndcom.NDComService;
import com.downjoy.Downjoy;
import com.duoku.platform.DkPlatform;
import com.lenovo.lsf.open.LenovoGameSdk;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.gc.widget.NdToolBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameAPITest {
	/**
	 * Loops run the services in this order, and each entry reaches GameAPI.init as its fully
	 * qualified class name inside the config JSON.
	 */
	private static final Class<?>[] SERVICES = { AndroidDownjoyService.class, AndroidLenovoService.class,
			AndroidBaiduyunService.class, AndroidAnzhiService.class, AndroidDuoKuService.class, NDComService.class };
	private final List<String> responses = new ArrayList<String>();
	/**
	 * Records every answer as the id, a space and the data's text form; null data becomes the text
	 * "null", which last() turns back into null.
	 */
	private final ActionListener listener = (id, data) -> responses.add(id + " " + data);
	/**
	 * Shared purchase item. Its id and price 6.0 reappear in order strings such as
	 * "com_gem_3-6.0-1", and as 600.0 in two SDK price assertions.
	 */
	private final StoreItem item = new StoreItem("com_gem_3", "宝石", "60 gems", 6.0, "http://pay.example/notify");
	private Activity game;
	private Bundle metaData;
	/**
	 * The integer appId read from the manifest meta-data in reset, kept so init can put it back
	 * after the AndroidLenovoService branch replaced it with a string.
	 */
	private int manifestAppId;

	@Before
	public void reset() throws Exception {
		// Each test gets a fresh started Activity. Its package meta-data is the Bundle that init
		// edits, so later reads of that package's meta-data see those edits.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		metaData = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
				.applicationInfo.metaData;
		manifestAppId = metaData.getInt("appId");
		// Restores the static SDK fields that tests change: the refusing login codes that setLogin
		// also uses, unpaid flags, null app keys, an empty order list and a zero toolbar count.
		Downjoy.loginCode = LenovoGameSdk.loginCode = 1;
		com.baifubao.mpay.ifmgr.SDKApi.loginCode = 2184;
		AnzhiUserCenter.loginCode = 0;
		DkPlatform.loginStateCode = 1106;
		NdCommplatform.initFlag = 0;
		NdCommplatform.loginCode = -12;
		NdCommplatform.payCode = -4004;
		Downjoy.paid = com.lenovo.mpay.ifmgr.SDKApi.paid = com.baifubao.mpay.ifmgr.SDKApi.paid = AnzhiUserCenter.paid = DkPlatform.paid = false;
		com.lenovo.mpay.ifmgr.SDKApi.appKey = com.baifubao.mpay.ifmgr.SDKApi.appKey = null;
		// Orders stay in this static list across init calls, so clearing it keeps one test's
		// purchases out of another test's checkPay answers.
		NdCommplatform.knownOrders.clear();
		NdToolBar.created = 0;
	}

	private PlatformService init(Class<?> service) throws Exception {
		// Lenovo's build keeps its app id as a string with one leading character.
		if (service == AndroidLenovoService.class) {
			metaData.putString("appId", "L3003");
		} else {
			// Other services get the integer back, because the Bundle is shared and an earlier
			// AndroidLenovoService init in the same loop leaves the string in place.
			metaData.putInt("appId", manifestAppId);
		}
		// The config is a JSON string naming the service class. debug is the string "true", which
		// everyServiceSetsUpAndLogsInOrIsCancelled expects as debugMode 1 on NdCommplatform, and
		// portrait is expected as screenOrientation 1.
		PlatformService started = GameAPI.init(game, "{\"service\":\"" + service.getName()
				+ "\",\"debug\":\"true\",\"screenOrientation\":\"portrait\"}", listener);
		// Runs the callbacks the service posted during init, such as its init answer (id 19 in
		// these tests), before the caller inspects responses.
		ShadowLooper.idleMainLooper();
		return started;
	}

	/**
	 * Only the newest answer is checked. For example, "13 {"result":0,...}" passes last(13) and
	 * yields the object after the first space, while a "7 ..." entry fails the assertion with the
	 * answer as its message.
	 */
	private JSONObject last(int id) throws Exception {
		ShadowLooper.idleMainLooper();
		String response = responses.get(responses.size() - 1);
		assertTrue(response, response.startsWith(id + " "));
		String data = response.substring(response.indexOf(' ') + 1);
		return data.equals("null") ? null : new JSONObject(data);
	}

	/**
	 * Each SDK uses its own pair of codes. The refusing values equal those reset() sets, so
	 * setLogin(type, false) restores the starting state, and only the named service's field
	 * changes.
	 */
	private static void setLogin(Class<?> service, boolean accept) {
		if (service == AndroidDownjoyService.class) Downjoy.loginCode = accept ? 0 : 1;
		if (service == AndroidLenovoService.class) LenovoGameSdk.loginCode = accept ? 0 : 1;
		if (service == AndroidBaiduyunService.class) com.baifubao.mpay.ifmgr.SDKApi.loginCode = accept ? 34950 : 2184;
		if (service == AndroidAnzhiService.class) AnzhiUserCenter.loginCode = accept ? 200 : 0;
		if (service == AndroidDuoKuService.class) DkPlatform.loginStateCode = accept ? 1021 : 1106;
		if (service == NDComService.class) NdCommplatform.loginCode = accept ? 0 : -12;
	}

	@Test
	public void everyServiceSetsUpAndLogsInOrIsCancelled() throws Exception {
		// For each service, init must answer 19. An accepted login must answer 13 with result 0,
		// the service's prefix and a non-empty token, and a refused login must answer 13 with
		// result 1.
		for (Class<?> type : SERVICES) {
			PlatformService service = init(type);
			last(19);
			setLogin(type, true);
			service.login(null, listener);
			JSONObject login = last(13);
			assertEquals(type.getName(), 0, login.getInt("result"));
			assertEquals(service.getPlatformPrefix(), login.getJSONObject("data").getString("prefix"));
			assertFalse(login.getJSONObject("data").getString("token").isEmpty());
			setLogin(type, false);
			service.login(null, listener);
			assertEquals(type.getName(), 1, last(13).getInt("result"));
		}
		// Checked after the loop, so these assertions show the state the SDK instances kept from
		// their init configs.
		assertEquals("2002", Downjoy.getInstance().appId);
		assertEquals(1, NdCommplatform.getInstance().debugMode);
		assertEquals(1, NdCommplatform.getInstance().screenOrientation);
	}

	@Test
	public void sdkLoginErrorsGoToErrorHandlerSeven() throws Exception {
		// These codes are outside each SDK's accept and refuse pairs. Every service except
		// AndroidLenovoService must then answer 7 with a non-empty msg.
		Downjoy.loginCode = 5;
		com.baifubao.mpay.ifmgr.SDKApi.loginCode = 2183;
		AnzhiUserCenter.loginCode = 500;
		DkPlatform.loginStateCode = 1022;
		NdCommplatform.loginCode = -100;
		for (Class<?> type : SERVICES) {
			if (type != AndroidLenovoService.class) {
				init(type).login(null, listener);
				assertTrue(type.getName(), last(7).getString("msg").length() > 0);
			}
		}
		// An accepting code is not enough for AndroidBaiduyunService: with appKey set to "other",
		// its login still answers 7.
		com.baifubao.mpay.ifmgr.SDKApi.loginCode = 34950;
		com.baifubao.mpay.ifmgr.SDKApi.appKey = "other";
		init(AndroidBaiduyunService.class).login(null, listener);
		last(7);
	}

	@Test
	public void noNetworkShowsTheDialogAndAnswersInitNotDone() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, each of the three services must show the dialog with exactly
		// this text and answer 19 with result 1.
		shadowOf(manager).setActiveNetworkInfo(null);
		for (Class<?> type : new Class<?>[] { AndroidDownjoyService.class, AndroidAnzhiService.class,
				AndroidBaiduyunService.class }) {
			init(type);
			assertEquals("网络未连接，请设置网络",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals(type.getName(), 1, last(19).getInt("result"));
		}
	}

	@Test
	public void ndInitFailureIsAnsweredAndOrdersStillWork() throws Exception {
		// A failing init flag is passed through as result -1. After that, checkPay and
		// consumePurchase add no answer, so responses holds only the init answer.
		NdCommplatform.initFlag = -1;
		PlatformService nd = init(NDComService.class);
		assertEquals(-1, last(19).getInt("result"));
		nd.checkPay(null, listener);
		nd.consumePurchase(new JSONObject().put("order", "com_gem_3-6.0-1"));
		assertEquals(1, responses.size());
	}

	@Test
	public void paidPurchasesAnswerElevenAndUnpaidOnesDoNot() throws Exception {
		// Every SDK reports payment, so each service must answer 11 with result 0.
		Downjoy.paid = com.lenovo.mpay.ifmgr.SDKApi.paid = com.baifubao.mpay.ifmgr.SDKApi.paid = AnzhiUserCenter.paid = DkPlatform.paid = true;
		NdCommplatform.payCode = 0;
		for (Class<?> type : SERVICES) {
			init(type).purchase(item, listener);
			assertEquals(type.getName(), 0, last(11).getInt("result"));
		}
		// For the 6.0 item, the Lenovo request parameters carry the order prefix with price 600.0,
		// while AnzhiUserCenter receives the price unchanged as 6.
		assertTrue(com.lenovo.mpay.ifmgr.SDKApi.lastParams.contains("waresid=3"));
		assertTrue(com.lenovo.mpay.ifmgr.SDKApi.lastParams.contains("cpprivateinfo=com_gem_3-600.0-"));
		assertEquals(6f, AnzhiUserCenter.lastPrice, 0);
		// This service is started directly through GameAPI.init with tuType true, without idling
		// the looper. With tuType set, Downjoy receives a price of 600 for the 6.0 item, along
		// with the item's name.
		GameAPI.init(game, "{\"service\":\"" + AndroidDownjoyService.class.getName() + "\",\"tuType\":true}", listener)
				.purchase(item, listener);
		assertEquals(600f, Downjoy.lastPrice, 0);
		assertEquals("宝石", Downjoy.lastName);

		// A mismatching Lenovo appKey turns a paid purchase into answer 6.
		com.lenovo.mpay.ifmgr.SDKApi.appKey = "forged";
		init(AndroidLenovoService.class).purchase(item, listener);
		last(6);

		// Unpaid purchases answer differently per service: 6 for AndroidBaiduyunService and
		// AndroidDuoKuService, 11 with result 102 for NDComService, and 19 for the rest.
		Downjoy.paid = com.lenovo.mpay.ifmgr.SDKApi.paid = com.baifubao.mpay.ifmgr.SDKApi.paid = AnzhiUserCenter.paid = DkPlatform.paid = false;
		NdCommplatform.payCode = -4004;
		for (Class<?> type : SERVICES) {
			init(type).purchase(item, listener);
			if (type == AndroidBaiduyunService.class || type == AndroidDuoKuService.class) {
				last(6);
			} else if (type == NDComService.class) {
				assertEquals(102, last(11).getInt("result"));
			} else {
				last(19);
			}
		}
	}

	@Test
	public void logoutPauseResumeExitAndUpdate() throws Exception {
		PlatformService downjoy = init(AndroidDownjoyService.class);
		Downjoy.loginCode = 0;
		downjoy.login(null, listener);
		ShadowLooper.idleMainLooper();
		assertTrue(Downjoy.getInstance().loggedIn);
		downjoy.logout(null, listener);
		assertFalse(Downjoy.getInstance().loggedIn);
		downjoy.onGamePause();
		assertTrue(Downjoy.getInstance().paused);
		downjoy.onGameResume();
		assertFalse(Downjoy.getInstance().paused);
		// Kept in a local so that the checks after onExit look at the instance that was destroyed;
		// pausing after exit must leave it unpaused.
		Downjoy sdk = Downjoy.getInstance();
		downjoy.onExit(null, listener);
		assertTrue(sdk.destroyed);
		downjoy.onGamePause();
		assertFalse(sdk.paused);

		for (Class<?> type : new Class<?>[] { AndroidLenovoService.class, AndroidBaiduyunService.class,
				AndroidAnzhiService.class, AndroidDuoKuService.class }) {
			// Each of these four services must start an activity whose data is the given
			// updateUrl.
			init(type).forceUpdateApp(new JSONObject().put("updateUrl", "http://update.example/game.apk"), listener);
			Intent intent = shadowOf(game).getNextStartedActivity();
			assertEquals(type.getName(), "http://update.example/game.apk", intent.getDataString());
		}
	}

	@Test
	public void ndKeepsOrdersAcrossCheckPayConsumeAndRestart() throws Exception {
		// Orders live in NdCommplatform.knownOrders, which init does not clear, so a purchase made
		// before the restart below is still reported by checkPay after it.
		PlatformService nd = init(NDComService.class);
		NdCommplatform.payCode = 0;
		nd.purchase(item, listener);
		ShadowLooper.idleMainLooper();
		nd.checkPay(null, listener);
		// checkPay answers 16 with the order string, made of the item id, the price and a suffix.
		String order = last(16).getJSONObject("data").getString("order");
		assertTrue(order.startsWith("com_gem_3-6.0-"));

		nd = init(NDComService.class);
		nd.checkPay(null, listener);
		assertEquals(order, last(16).getJSONObject("data").getString("order"));
		// Consuming the order means the next checkPay adds no answer at all.
		nd.consumePurchase(new JSONObject().put("order", order));
		int count = responses.size();
		nd.checkPay(null, listener);
		assertEquals(count, responses.size());

		// With this pay code the purchase answers 11 with result 1, and checkPay again adds
		// nothing; count + 1 accounts only for the purchase answer.
		NdCommplatform.payCode = -18004;
		nd.purchase(item, listener);
		assertEquals(1, last(11).getInt("result"));
		nd.checkPay(null, listener);
		assertEquals(count + 1, responses.size());

		// With the unpaid code, checkPay answers 16 with null data, and does so again after
		// knownOrders is cleared; a third checkPay then adds nothing.
		NdCommplatform.payCode = -4004;
		nd.purchase(item, listener);
		ShadowLooper.idleMainLooper();
		nd.checkPay(null, listener);
		assertTrue(last(16).isNull("data"));
		NdCommplatform.knownOrders.clear();
		nd.checkPay(null, listener);
		assertTrue(last(16).isNull("data"));
		count = responses.size();
		nd.checkPay(null, listener);
		assertEquals(count, responses.size());
	}

	@Test
	public void ndToolbarPlatformPauseAndExit() throws Exception {
		PlatformService nd = init(NDComService.class);
		// Two toolbar calls, a show and then a hide at another position, must create the toolbar
		// once, and the later login must not create a second one.
		nd.onOperateToolbar(new JSONObject().put("pos", "BR").put("status", "show"));
		nd.onOperateToolbar(new JSONObject().put("pos", "TL").put("status", "hide"));
		assertEquals(1, NdToolBar.created);
		NdCommplatform.loginCode = 0;
		nd.login(null, listener);
		ShadowLooper.idleMainLooper();
		assertEquals(1, NdToolBar.created);
		nd.enterPlatform(null);
		assertTrue(NdCommplatform.getInstance().platformShown);
		nd.onGamePause();
		assertTrue(NdCommplatform.getInstance().paused);
		ActionListener exit = (id, data) -> responses.add("exit " + id);
		// onExit answers through the listener it is given, here with id 14.
		nd.onExit(null, exit);
		assertEquals("exit 14", responses.get(responses.size() - 1));
		// A config key that was never set reads as null.
		assertNull(GameAPI.getConfigData("missing"));
	}
}
