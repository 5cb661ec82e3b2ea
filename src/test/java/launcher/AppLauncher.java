/*
 * Loads the named screen by trying three package prefixes in turn, then runs each step against the
 * current top view and calls settle after it. settle runs the looper and replaces the activity
 * field whenever the screen starts another explicit activity, then prints the visible tree through
 * print. click looks a target up as an id name first, then as a list item's text, then as any
 * view's text. lastToast and bodiesSeen persist across settles, so each toast and each received
 * body is printed once.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.webgame.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import testsupport.ServerTest;

/**
 * Starts one of the app's screens under Robolectric against the stand-in server and prints what
 * it shows. Not part of the test run: see the README.
 *   -Dscreen=SplashActivity | GameMenuActivity | PaymentMenuActivity | a full class name
 *   -Dsteps="type:kkk_login_username=testclient;click:登录;click:菜单;back" (after each step the
 *   screen is printed again; click takes an id name, a text, or a list item's text)
 * After each step a new Toast, a web screen's URL and page text, and each body the statistics
 * server received are printed too.
 */
public class AppLauncher extends ServerTest {
	private Activity activity;
	private Toast lastToast;
	private int bodiesSeen;

	@Test
	public void launch() throws Exception {
		String screen = System.getProperty("screen", "GameMenuActivity");
		// The empty prefix comes first so a full class name loads as given; the loop stops at the
		// first class that resolves.
		for (String pkg : new String[] { "", "com.draritro.mobilelog.splash.", "com.draritro.webgame.activity." }) {
			try {
				activity = Robolectric.buildActivity(Class.forName(pkg + screen).asSubclass(Activity.class)).setup().get();
				break;
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		settle();
		// Splitting the default "" gives one empty step, which is skipped, as are those left by a
		// trailing ";".
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("\n>> " + step);
			// The root is taken before the step, so typing and clicking reach a showing dialog
			// rather than the activity behind it.
			View root = top();
			if (step.equals("back")) {
				activity.onBackPressed();
			} else if (step.startsWith("type:")) {
				// The limit of 2 keeps any further "=" in the value, e.g.
				// "kkk_login_username=testclient" gives the id name and "testclient".
				String[] field = step.substring(5).split("=", 2);
				((TextView) root.findViewById(id(field[0]))).setText(field[1]);
			} else if (!click(root, step.substring(step.indexOf(':') + 1))) {
				System.out.println("(nothing to click)");
			}
			settle();
		}
	}

	private int id(String name) {
		// Gives 0 for an unknown name, which click uses to fall back to list items and text.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** The showing dialog, else the activity's window. */
	private View top() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
	}

	private boolean click(View root, String target) {
		// A known id may still be absent under this root, and then the lookup gives null and falls
		// through as well.
		View view = id(target) != 0 ? root.findViewById(id(target)) : null;
		if (view == null && clickItem(root, target)) {
			return true;
		}
		view = view == null ? find(root, target) : view;
		return view != null && view.performClick();
	}

	private boolean clickItem(View view, String text) {
		// Items are matched by String.valueOf of the adapter item, so the step must name the
		// item's toString text.
		if (view instanceof AdapterView && view.isShown()) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
					// performItemClick receives a null view, with the position also passed as the
					// row id, and reports whether an item listener ran.
					return list.performItemClick(null, i, i);
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickItem(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Lets the background work finish, follows a started screen, and prints the screen. */
	private void settle() throws Exception {
		// Ten rounds each advance the looper 100 ms and sleep 100 ms, about one second of both, so
		// background threads can post their results.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		Intent started = shadowOf(activity).getNextStartedActivity();
		// An explicit intent replaces the followed screen and settles again recursively, so a
		// chain of started screens ends on the last one.
		if (started != null && started.getComponent() != null) {
			activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
					.asSubclass(Activity.class), started).setup().get();
			settle();
			return;
		}
		// An intent with no component, such as a view action, is only reported.
		if (started != null) {
			System.out.println("(opened " + started.getAction() + " " + started.getDataString() + ")");
		}
		System.out.println("== " + activity.getClass().getSimpleName() + (top() == activity.getWindow().getDecorView()
				? "" : " (dialog)") + (activity.isFinishing() ? " (finished)" : ""));
		print(top(), "");
		// Compared by reference so only a toast newer than the last printed one appears.
		if (ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
		}
		for (; bodiesSeen < StandInServer.eventBodies.size(); bodiesSeen++) {
			System.out.println("(statistics server received) " + StandInServer.eventBodies.get(bodiesSeen));
		}
	}

	private void print(View view, String indent) throws Exception {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof WebView) {
			// The shadow WebView only records the last URL, so the page is fetched here; status
			// 400 and above reads the error stream.
			String url = shadowOf((WebView) view).getLastLoadedUrl();
			HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = page.getResponseCode() < 400 ? page.getInputStream() : page.getErrorStream();
			System.out.println(indent + "WebView " + url + "\n" + indent + "  "
					+ new String(HttpUtil.read(in), "UTF-8").replaceAll("<[^>]*>", ""));
			return;
		}
		// Views without a positive id print no name.
		String name = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? ((TextView) view).getText().toString()
				: view.getContentDescription() != null ? "[" + view.getContentDescription() + "]" : "";
		// Views with no text are not printed, but their children are still walked.
		if (!text.isEmpty() || view instanceof AdapterView) {
			System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + " " + text);
		}
		// Adapter views print their items by toString and their child views are not walked.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			for (int i = 0; i < ((AdapterView<?>) view).getAdapter().getCount(); i++) {
				System.out.println(indent + "  - " + ((AdapterView<?>) view).getAdapter().getItem(i));
			}
			return;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
