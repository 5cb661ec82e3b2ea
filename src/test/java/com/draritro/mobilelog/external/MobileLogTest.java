/*
 * Checks the event log path. Clicks on the SplashActivity button append one JSON line per event to
 * the "eventLog" file, read back with EventRecorder, and leaving the app through onBackPressed or
 * MobileLog.onExit uploads that file to StandInServer. A successful upload empties the file and
 * brings sendCount back to 0. A failing upload keeps the file and stops after six attempts.
 */
package com.draritro.mobilelog.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;

import com.draritro.mobilelog.data.store.EventRecorder;
import com.draritro.mobilelog.splash.SplashActivity;
import com.rayjoy.android.tank.kkk5.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import testsupport.ServerTest;

public class MobileLogTest extends ServerTest {

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void splashClickRecordsAnEventAndBackUploadsIt() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Button button = (Button) splash.findViewById(R.id.button01);
		// The button text joins value "1" and eid "button01", the same two fields that each click
		// records.
		assertEquals("1.button01", button.getText().toString());
		button.performClick();
		button.performClick();

		// Two clicks give two lines, and the first must carry the splash activity's name with
		// channel "1" and appId "2".
		String[] lines = new EventRecorder().read("eventLog", context()).split("\n");
		assertEquals(2, lines.length);
		JSONObject event = new JSONObject(lines[0]);
		assertEquals("button01", event.getString("eid"));
		assertEquals("SplashActivity", event.getString("activity"));
		assertEquals("1", event.getString("channel"));
		assertEquals("2", event.getString("appId"));
		assertEquals("1", event.getString("value"));

		splash.onBackPressed();
		// Waits until a body has arrived, the sender is idle and the file is gone, so the asserted
		// body holds both lines in one upload.
		waitFor(() -> !StandInServer.eventBodies.isEmpty() && MobileLog.sendCount == 0
				&& new EventRecorder().read("eventLog", context()) == null);
		assertEquals(2, StandInServer.eventBodies.get(0).split("\n").length);
		assertTrue(StandInServer.eventBodies.get(0).contains("\"eid\":\"button01\""));
	}

	@Test
	public void failedUploadKeepsTheFileAndStopsAfterSixAttempts() throws Exception {
		StandInServer.eventStatus = 500;
		MobileLog.init("2", "1", true);
		MobileLog.onEvent(context(), "level_up", 3L);
		MobileLog.onExit(context());
		waitFor(() -> StandInServer.eventBodies.size() >= 6);
		// The short sleep lets any seventh attempt show up before the count is checked.
		Thread.sleep(300);
		assertEquals(6, StandInServer.eventBodies.size());
		assertEquals(0, MobileLog.sendCount);
		// The failed uploads leave the stored event in the file.
		assertTrue(new EventRecorder().read("eventLog", context()).contains("level_up"));
	}

	@Test
	public void nothingStoredSendsNothing() throws Exception {
		assertNull(new EventRecorder().read("eventLog", context()));
		MobileLog.onExit(context());
		Thread.sleep(300);
		// With no stored file, leaving sends no request.
		assertFalse(StandInServer.eventBodies.size() > 0);
	}
}
