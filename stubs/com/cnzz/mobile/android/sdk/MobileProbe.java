// Stand-in for the CNZZ statistics SDK (an outside service, not rebuilt): keeps the events it is given.
package com.cnzz.mobile.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileProbe {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String event, long count) {
		events.add(event);
	}
}
