/*
 * Second test menu that shows only buttons 04 and 05 of the shared kkk_text layout and gives each
 * a listener holding this activity; the other buttons in the layout are not touched.
 */
package com.draritro.webgame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rayjoy.android.tank.kkk5.R;

public final class PaymentMenuActivity extends Activity {
	int gameId = 54;
	int channelId = 3;
	private String pendingText = null;
	String netgameKey = "APP_KEY_PLACEHOLDER";

	/** Called when the activity is first created. */
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An exception from a missing view is printed and skips the rest, so button05 stays unset
		// if the button04 steps fail.
		try {
			setContentView(R.layout.kkk_text);

			Button button04 = (Button) findViewById(R.id.button04);
			button04.setVisibility(View.VISIBLE);
			button04.setText("4.\u975e\u5b9a\u989d\u652f\u4ed8(\u4e0d\u4f7f\u7528\u672csdk\u767b\u5f55\u63a5\u53e3)");
			button04.setOnClickListener(new NonFixedPayWithoutLoginClickListener(this));

			Button button05 = (Button) findViewById(R.id.button05);
			button05.setVisibility(View.VISIBLE);
			button05.setText("5.\u5b9a\u989d\u652f\u4ed8(\u4e0d\u4f7f\u7528\u672csdk\u767b\u5f55\u63a5\u53e3)");
			button05.setOnClickListener(new FixedPayWithoutLoginClickListener(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike GameMenuActivity, no float window is shown again on resume.
	 */
	protected final void onResume() {
		super.onResume();
		System.out.println("onResume");

	}

	protected final void onStart() {
		super.onStart();
	}
}
