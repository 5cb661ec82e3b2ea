/*
 * Tests the account centre's service tab, starting each case from the centre opened through the
 * "客服" float item after a login and waiting until the service layout shows. Buttons are pressed by
 * resource id name. The click helper returns the Intent the centre started in response, so each
 * test checks the target screen and its extras. Statistics events are checked in MobileProbe and
 * EventRecorder. The last test feeds a page's result code back to the centre to see whether the
 * centre finishes.
 */
package com.draritro.webgame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.data.store.EventRecorder;
import com.draritro.webgame.activity.account.AccountActivity;
import com.draritro.webgame.activity.account.ContactsActivity;
import com.draritro.webgame.activity.account.FloatWebActivity;
import com.draritro.webgame.util.DeviceInfoUtil;
import com.draritro.webgame.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;

import testsupport.ServerTest;

public class ServiceFragmentTest extends ServerTest {
	private AccountActivity centre;

	@Before
	public void openServiceTab() throws Exception {
		centre = accountCentre("客服").get();
		// The tab fills in after background loading, so without this wait the rows below could
		// still be hidden when the tests inspect them.
		waitFor(() -> view(centre, "kkk_online_llyt_service").getVisibility() == View.VISIBLE);
	}

	private Intent click(String button) {
		view(centre, button).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each click sees
		// only what it started, and null means the button started nothing.
		return shadowOf(centre).getNextStartedActivity();
	}

	@Test
	public void modulesShowByIsView() {
		for (String row : new String[] { "service", "contacts", "website", "bbs" }) {
			assertEquals(View.VISIBLE, view(centre, "kkk_online_llyt_" + row).getVisibility());
		}
		// The strategy row stays GONE, yet its button is still clicked below, since performClick
		// runs the listener of a hidden view.
		assertEquals(View.GONE, view(centre, "kkk_online_llyt_strategy").getVisibility());
	}

	@Test
	public void onlineServiceUrlCarriesWhatTheServerCanDecrypt() throws Exception {
		Intent intent = click("kkk_online_btn_service");
		assertEquals(FloatWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("在线客服", intent.getStringExtra("webName"));
		String url = intent.getStringExtra("webURL");
		assertTrue(url.startsWith("http://sdk.example/page/service?game=533&u="));
		// The server has to decode the u parameter, so the page it returns must echo the login
		// name joined to this device's info, plus the session values.
		String page = new String(HttpUtil.read(new URL(url).openStream()), "UTF-8");
		assertTrue(page, page.contains("user=testclient|" + DeviceInfoUtil.getDeviceInfo(centre) + ";session=33|533"));
	}

	@Test
	public void linkButtonsOpenTheirPageOrNothingAndReportEvents() throws Exception {
		Intent intent = click("kkk_online_btn_website");
		assertEquals("http://sdk.example/page/website", intent.getStringExtra("webURL"));
		assertTrue(MobileProbe.events.contains("游戏官网"));
		assertTrue(new EventRecorder().read("eventLog", centre).contains("游戏官网点击"));

		// The forum button starts no screen but must still report its event.
		assertNull(click("kkk_online_btn_bbs"));
		assertTrue(MobileProbe.events.contains("游戏论坛"));
		assertEquals("http://sdk.example/page/strategy", click("kkk_online_btn_strategy").getStringExtra("webURL"));
	}

	@Test
	public void contactsWithoutUrlOpensContactsScreen() {
		assertEquals(ContactsActivity.class.getName(), click("kkk_online_btn_contacts").getComponent().getClassName());
	}

	@Test
	public void closingAPageClosesTheCentreButBackDoesNot() {
		for (String button : new String[] { "kkk_online_btn_website", "kkk_online_btn_contacts" }) {
			Intent intent = click(button);
			Class<? extends Activity> type = button.endsWith("website") ? FloatWebActivity.class : ContactsActivity.class;
			// The page is built from the very intent the centre sent, so it sees the same extras.
			Activity page = Robolectric.buildActivity(type, intent).setup().get();
			view(page, "kkk_back").performClick();
			assertTrue(page.isFinishing());
			// Hands the page's result back to the centre as onActivityResult would; the plain back
			// button's result must leave the centre open.
			shadowOf(centre).receiveResult(intent, shadowOf(page).getResultCode(), null);
			assertFalse(centre.isFinishing());

			page = Robolectric.buildActivity(type, intent).setup().get();
			view(page, "kkk_back_game").performClick();
			// The back-to-game button sets result code 1.
			assertEquals(1, shadowOf(page).getResultCode());
			// Only for ContactsActivity is code 1 fed back and the centre expected to finish; for
			// the web page only the code is checked.
			if (type == ContactsActivity.class) {
				shadowOf(centre).receiveResult(intent, 1, null);
				assertTrue(centre.isFinishing());
			}
		}
	}
}
