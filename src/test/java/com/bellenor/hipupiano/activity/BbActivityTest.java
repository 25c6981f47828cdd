/*
 * Checks that BbActivity holds a wake lock and disables the keyguard while it runs, and that it
 * gives both back when it is destroyed.
 */
package com.bellenor.hipupiano.activity;

import static org.junit.Assert.*;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;

/** The screen is held on and the keyguard disabled while BbActivity is shown. */
@RunWith(RobolectricTestRunner.class)
public class BbActivityTest {

	@Test
	public void holdsScreenAndKeyguardUntilDestroyed() {
		ActivityController<BbActivity> controller = Robolectric.buildActivity(BbActivity.class).setup();
		KeyguardManager km = (KeyguardManager) controller.get().getSystemService(Context.KEYGUARD_SERVICE);
		// The check relies on a lock made here reporting the same enabled state that the
		// activity's own lock set.
		ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(km.newKeyguardLock("probe"));
		// Read after setup, the latest wake lock is the one the activity took.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		assertFalse(keyguard.isEnabled());
		// Destroying the activity must both release the wake lock and enable the keyguard again.
		controller.destroy();
		assertFalse(wakeLock.isHeld());
		assertTrue(keyguard.isEnabled());
	}
}
