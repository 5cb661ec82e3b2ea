/*
 * Launch screen that inflates its layout, initialises MobileLog with logging turned on, and wires
 * button01 to a ButtonClickListener; leaving with Back triggers the statistics upload.
 */
package com.draritro.mobilelog.splash;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.draritro.mobilelog.external.MobileLog;
import com.rayjoy.android.tank.kkk5.R;

public final class SplashActivity extends Activity {

	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			setContentView(R.layout.kkk_text);

			// 初始化统计，开启日志输出
			MobileLog.init("2", "1", true);

			Button button = (Button) findViewById(R.id.button01);
			button.setVisibility(Button.VISIBLE);

			button.setText("1.button01");
			button.setOnClickListener(new ButtonClickListener(this));
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Repeats onCreate's setup steps inside a single try block.
	 */
	private void setupContentView() {

		try {
			setContentView(R.layout.kkk_text);
			MobileLog.init("2", "1", true);

			Button button = (Button) findViewById(R.id.button01);
			button.setVisibility(Button.VISIBLE);

			button.setText("1.button01");
			button.setOnClickListener(new ButtonClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void onBackPressed() {
		super.onBackPressed();
		try {
			// The application context is passed because the upload thread keeps running after
			// super.onBackPressed() has finished this activity.
			MobileLog.onExit(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
