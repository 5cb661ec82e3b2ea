/*
 * Tests AppDetailActivity as opened from the account centre's "更多" list. pick starts the centre,
 * waits for the list and returns the intent that an item click starts; open builds the detail
 * screen from that intent. The tests cover the text fields and the collapsible description, image
 * loading into the file cache and the page indicator, the download-then-install flow with its stat
 * report and saved preferences, and the two close buttons.
 */
package com.draritro.webgame.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draritro.webgame.common.Constants;
import com.draritro.webgame.image.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import standin.StandInServer;
import testsupport.ServerTest;

public class AppDetailActivityTest extends ServerTest {
	private AccountActivity centre;

	/** Opens 更多 and picks the app at index; returns the started intent. */
	private Intent pick(int index) throws Exception {
		centre = accountCentre("更多").get();
		ListView list = (ListView) view(centre, "kkk_better_list");
		// The list adapter is set asynchronously once the app list loads, so clicking earlier
		// would hit an empty list.
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, index, index);
		return shadowOf(centre).getNextStartedActivity();
	}

	private AppDetailActivity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
	}

	private static String text(AppDetailActivity detail, String id) {
		return ((TextView) view(detail, id)).getText().toString();
	}

	/**
	 * The cache file for an image URL under the package's img folder, named by FileUtil.cacheFile
	 * with the ".cach" suffix; tests delete it to force a fresh load.
	 */
	private static File cache(String url) {
		return FileUtil.cacheFile(Constants.DEFAULT_FILE_PATH + "com.rayjoy.android.tank.kkk5/img/", url, ".cach");
	}

	@Test
	public void pickOpensDetailWithTextThatExpands() throws Exception {
		Intent intent = pick(0);
		assertEquals("33", intent.getStringExtra("from_id"));
		assertEquals("533", intent.getStringExtra("game_id"));
		AppDetailActivity detail = open(intent);
		assertEquals("坦克世界", text(detail, "kkk_name"));
		assertEquals("射击", text(detail, "kkk_type"));
		assertEquals("1.2.0", text(detail, "kkk_version"));
		assertEquals(4.5f, ((RatingBar) view(detail, "kkk_star")).getRating(), 0.01);
		String content = intent.getStringExtra("content");
		// A long description shows its first 90 characters plus six dots. Tapping the expand view
		// shows the full text and hides the expand view.
		assertEquals(content.substring(0, 90) + "......", text(detail, "kkk_content"));
		view(detail, "kkk_content_expend").performClick();
		assertEquals(content, text(detail, "kkk_content"));
		assertEquals(View.GONE, view(detail, "kkk_content_expend").getVisibility());

		// The second app's short text is shown whole, and its expand view is hidden from the
		// start.
		detail = open(pick(1));
		assertEquals("简单好玩的空中射击游戏。", text(detail, "kkk_content"));
		assertEquals(View.GONE, view(detail, "kkk_content_expend").getVisibility());
	}

	@Test
	public void imagesLoadIntoCacheAndPagerMovesTheDot() throws Exception {
		Intent intent = pick(0);
		String shot = intent.getStringArrayListExtra("list").get(1);
		// Deleting both cache files makes the first open load the icon and the second screenshot
		// over the network.
		cache(shot).delete();
		cache(intent.getStringExtra("icon")).delete();
		AppDetailActivity detail = open(intent);
		waitFor(() -> cache(intent.getStringExtra("icon")).isFile() && cache(shot).isFile());
		// After that first load the screenshot view has no tag. On a second open, with the file
		// cached, the tag is the screenshot URL.
		assertNull(((View) detail.imgs.get(1)).getTag());

		AppDetailActivity again = open(intent);
		assertEquals(shot, ((View) again.imgs.get(1)).getTag());
		ViewPager pager = (ViewPager) view(again, "kkk_guide_pages");
		assertEquals(2, pager.getAdapter().getCount());
		// Moving the pager to page 1 gives indicator 1 the focused drawable and gives indicator 0
		// a different one.
		pager.setCurrentItem(1);
		int focused = again.getResources().getIdentifier("kkk_page_indicator_focused", "drawable", again.getPackageName());
		assertEquals(focused, shadowOf(again.mImageViews[1].getBackground()).getCreatedFromResId());
		assertFalse(focused == shadowOf(again.mImageViews[0].getBackground()).getCreatedFromResId());

		((View) again.imgs.get(1)).performClick();
		// Tapping a screenshot opens a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void downloadFetchesApkReportsStatThenInstallsTheKeptApk() throws Exception {
		Intent intent = pick(0);
		AppDetailActivity detail = open(intent);
		File apk = new File(Environment.getExternalStorageDirectory(), detail.getPackageName() + "/apk/tank.apk");
		// Removed first so that the click downloads the file instead of installing a kept copy.
		apk.delete();
		view(detail, "kkk_down_ll").performClick();
		// The download row stays disabled while the download runs.
		assertFalse(view(detail, "kkk_down_ll").isEnabled());
		// Waits for the file, one stat report and the install intent. The stat carries type 6, the
		// from id as client_id and app id 7, and the file must match the server's tank.apk in
		// length.
		waitFor(() -> apk.isFile() && !StandInServer.stats.isEmpty() && shadowOf(detail).peekNextStartedActivity() != null);
		Map<String, String> stat = StandInServer.stats.get(0);
		assertEquals("6", stat.get("type"));
		assertEquals("33", stat.get("client_id"));
		assertEquals("7", stat.get("id"));
		assertEquals(new File(StandInServer.DIR, "files/tank.apk").length(), apk.length());
		assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
		NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

		// A second screen with the apk already on disk installs at once, stores the ids and
		// package name in preferences, and sends no second stat.
		AppDetailActivity second = open(intent);
		view(second, "kkk_down_ll").performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(second).getNextStartedActivity().getAction());
		SharedPreferences prefs = second.getSharedPreferences(Constants.PREFS_NAME, 0);
		assertEquals("33", prefs.getString("from_id", null));
		assertEquals("533", prefs.getString("game_id", null));
		assertEquals("7", prefs.getString("id", null));
		assertEquals("com.example.tankworld", prefs.getString("install_package_name", null));
		assertEquals(1, StandInServer.stats.size());
	}

	@Test
	public void backReturnsToCentreAndCloseReturnsResultOne() throws Exception {
		AppDetailActivity detail = open(pick(0));
		// kkk_back finishes without result 1, while kkk_back_game finishes with result 1.
		view(detail, "kkk_back").performClick();
		assertTrue(detail.isFinishing());
		assertFalse(shadowOf(detail).getResultCode() == 1);
		detail = open(pick(0));
		view(detail, "kkk_back_game").performClick();
		assertEquals(1, shadowOf(detail).getResultCode());
	}
}
