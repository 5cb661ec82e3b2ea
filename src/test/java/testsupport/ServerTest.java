package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.webgame.activity.GameMenuActivity;
import com.draritro.webgame.activity.account.AccountActivity;
import com.draritro.webgame.session.SessionHolder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import standin.StandInServer;

/** Starts the stand-in server before each test; helpers to wait for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	public static View view(Activity activity, String idName) {
		return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
	}

	public static View view(Dialog dialog, String idName) {
		return dialog.findViewById(dialog.getContext().getResources().getIdentifier(idName, "id",
				dialog.getContext().getPackageName()));
	}

	/** The first view below root, depth first, whose text or description is text; null when none. */
	public static View find(View root, String text) {
		if (text.equals(String.valueOf(root.getContentDescription()))
				|| root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types into the login window that GameMenuActivity opened and submits. */
	public static void submitLogin(String username, String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) view(dialog, "kkk_login_username")).setText(username);
		((EditText) view(dialog, "kkk_login_password")).setText(password);
		view(dialog, "kkk_login_submit").performClick();
	}

	/** GameMenuActivity after testclient logged in through its login window. */
	public static ActivityController<GameMenuActivity> loggedInMenu() throws Exception {
		SessionHolder.getGameInfo(null).setUserInfo(null);
		ActivityController<GameMenuActivity> menu = Robolectric.buildActivity(GameMenuActivity.class).setup();
		submitLogin("testclient", "abc123");
		waitFor(() -> SessionHolder.getInstance(null).getLoginInfo() != null);
		return menu;
	}

	/** Opens the account centre as the float menu item named floatName opens it, after its 800 ms loading. */
	public static ActivityController<AccountActivity> accountCentre(String floatName) throws Exception {
		GameMenuActivity menu = loggedInMenu().get();
		find(menu.getWindow().getDecorView(), "菜单").performClick();
		String[] names = { "账户", "客服", "更多" };
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(java.util.Arrays.asList(names).indexOf(floatName));
		ActivityController<AccountActivity> centre = Robolectric.buildActivity(AccountActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		if (!(loading instanceof android.app.ProgressDialog) || !loading.isShowing()) {
			throw new AssertionError("no loading dialog while loading");
		}
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		if (loading.isShowing()) {
			throw new AssertionError("loading dialog still open after 800 ms");
		}
		waitFor(() -> true);
		return centre;
	}
}
