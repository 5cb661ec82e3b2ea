// Stand-in for the DuoKu SDK's login page (not rebuilt).
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
