package launcher;

import android.app.Activity;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game host (a native engine, not rebuilt) as it drives GameAPI: init with the channel's
 * service, login, purchase, exit, and for the 91 service its extras. Every response is printed.
 * Not part of the test run: see the README. -Dservice=AndroidDownjoyService (or another service
 * class's simple or full name; default: all six).
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
	private static final String[] SERVICES = { "com.android.androiddownjoy.AndroidDownjoyService",
			"com.cyverex.androidlenovo.AndroidLenovoService", "com.cyverex.androidbaidunyun.AndroidBaiduyunService",
			"com.cyverex.androidanzhi.AndroidAnzhiService", "com.cyverex.androidduoku.AndroidDuoKuService",
			"com.cyverex.ndcom.NDComService" };

	@Test
	public void run() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle metaData = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
				.applicationInfo.metaData;
		int manifestAppId = metaData.getInt("appId");
		ActionListener print = (id, data) -> System.out.println("  response " + id + ": " + data);
		String chosen = System.getProperty("service", "");
		for (String name : SERVICES) {
			if (!chosen.isEmpty() && !name.endsWith(chosen)) {
				continue;
			}
			System.out.println("== " + name);
			// Lenovo's build keeps its app id as a string with one leading character.
			if (name.endsWith("AndroidLenovoService")) {
				metaData.putString("appId", "L3003");
			} else {
				metaData.putInt("appId", manifestAppId);
			}
			PlatformService service = GameAPI.init(game, new JSONObject().put("service", name).put("debug", "true")
					.put("screenOrientation", "landscape").toString(), print);
			service.login(new JSONObject(), print);
			ShadowLooper.idleMainLooper();
			service.purchase(new StoreItem("com_gem_3", "60 宝石", "60 gems", 6.0, "http://pay.example/notify"), print);
			ShadowLooper.idleMainLooper();
			if (name.endsWith("NDComService")) {
				service.onOperateToolbar(new JSONObject().put("pos", "BR").put("status", "show"));
				service.checkPay(new JSONObject(), print);
				service.enterPlatform(new JSONObject());
			}
			service.onExit(new JSONObject(), print);
			ShadowLooper.idleMainLooper();
		}
	}
}
