package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which is not served by any registry: it keeps no analytics.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
