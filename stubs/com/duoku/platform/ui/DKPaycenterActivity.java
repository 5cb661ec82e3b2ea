// Stand-in for the DuoKu SDK's pay page (not rebuilt).
package com.duoku.platform.ui;

import android.app.Activity;

public class DKPaycenterActivity extends Activity {
}
