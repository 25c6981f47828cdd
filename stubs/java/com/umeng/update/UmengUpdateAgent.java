package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the update SDK, which is not served by any registry: it never finds an update.
 */
public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}
}
