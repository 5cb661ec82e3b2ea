/*
 * Test menu screen that opens the WebGameConnect login window on creation, wires four buttons to
 * listener classes that each receive this activity, and keeps the float window in step with the
 * lifecycle. The float window is cancelled on every pause and shown again on resume only when
 * floatUrl is non-empty. The exit call on back press, the login call and the float call all pass
 * the same gameId and channelId pair.
 */
package com.draritro.webgame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draritro.webgame.external.WebGameConnect;
import com.rayjoy.android.tank.kkk5.R;

public final class GameMenuActivity extends Activity {

    /**
     * Passed unchanged with channelId to each WebGameConnect call that takes ids, so changing it
     * here changes all of them.
     */
    int gameId = 533;
    int channelId = 33;
    String floatUrl = null;
    String testUsername = "testclient";

    public final void onBackPressed() {
        // The SDK exit runs before super.onBackPressed(), so it is told while the activity is
        // still alive.
        WebGameConnect.getInstance().exit(this, true, gameId, channelId);
        super.onBackPressed();
    }

    /** Called when the activity is first created. */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure here, such as a missing view id making findViewById return null, is only
        // printed, and the buttons after the failing step stay unset.
        try {
            setContentView(R.layout.kkk_text);
            // The login window is requested before the buttons are built; its result goes to
            // LoginResultCallback, which holds this activity.
            WebGameConnect.getInstance().showLoginWindow(this, true, this.gameId, this.channelId, new LoginResultCallback(this));
            Button button01 = (Button)findViewById(R.id.button01);
            button01.setVisibility(View.VISIBLE);
            button01.setText("1.\u767b\u9646\u63a5\u53e3");
            button01.setOnClickListener(new LoginClickListener(this));
            Button button02 = (Button)findViewById(R.id.button02);
            button02.setVisibility(View.VISIBLE);
            button02.setText("2.\u975e\u5b9a\u989d\u652f\u4ed8(\u4f7f\u7528\u672csdk\u767b\u5f55\u63a5\u53e3)");
            button02.setOnClickListener(new NonFixedPayClickListener(this));
            Button button03 = (Button)findViewById(R.id.button03);
            button03.setVisibility(View.VISIBLE);
            button03.setText("3.\u5b9a\u989d\u652f\u4ed8(\u4f7f\u7528\u672csdk\u767b\u5f55\u63a5\u53e3)");
            button03.setOnClickListener(new FixedPayClickListener(this));
            Button button04 = (Button)findViewById(R.id.button04);
            button04.setVisibility(View.VISIBLE);
            button04.setText("4.\u5f39\u51fa\u5bf9\u8bdd\u6846");
            button04.setOnClickListener(new ShowDialogClickListener(this));
            EditText et = (EditText)findViewById(R.id.editText01);
            et.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void onPause() {
        super.onPause();
        System.out.println("onPause");
        WebGameConnect.getInstance().cancleFloatWindow(this, true);
    }

    protected final void onResume() {
        super.onResume();
        System.out.println("onResume");
        if (floatUrl != null && !"".equals(floatUrl)) {
            WebGameConnect.getInstance().showFloatWindow(this, true, this.gameId, this.channelId);
        }
    }

    protected final void onStart() {
        super.onStart();
    }
}
