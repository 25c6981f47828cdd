/*
 * Drives MainActivity through Robolectric with tab presses, rotations, a system recreate and the
 * back key. content() reads the fragment in the content container after running pending
 * main-thread work. checked() reads a tab's state from the selected flag of its text view.
 */
package com.bellenor.hipupiano.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.fragment.*;
import com.bellenor.hipupiano.ui.ImageTextRadioButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its tabs, the "me" page by screen shape, and leaving with back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit makes a new test instance for each test, so each test starts from its own freshly set
	 * up activity.
	 */
	private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private MainActivity activity = controller.get();

	private Fragment content() {
		// Fragment transactions started by a click commit on the main looper; without idling
		// first, the lookup could return the previous page.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private boolean checked(int id) {
		// A tab shows that it is checked by selecting its inner text view, so that flag stands for
		// the tab's state.
		return activity.findViewById(id).findViewById(R.id.tab_tv).isSelected();
	}

	@Test
	public void tabPressSwapsContentAndChecksOnlyThatTab() {
		assertTrue(content() instanceof FragmentMusic);
		assertTrue(checked(R.id.rb_music));
		activity.findViewById(R.id.rb_collection).performClick();
		assertTrue(content() instanceof FragmentCollection);
		activity.findViewById(R.id.rb_search).performClick();
		assertTrue(content() instanceof FragmentSearch);
		assertTrue(checked(R.id.rb_search));
		// Only the pressed tab may be checked; the other three must all have been cleared.
		assertFalse(checked(R.id.rb_music) || checked(R.id.rb_collection) || checked(R.id.rb_me));
		// A second press on the checked tab keeps it checked.
		activity.findViewById(R.id.rb_search).performClick();
		assertTrue(checked(R.id.rb_search));
	}

	@Test
	public void meFollowsTheScreenShape() {
		rotate("+land");
		// Other tabs keep their page on rotation.
		assertTrue(content() instanceof FragmentMusic);
		activity.findViewById(R.id.rb_me).performClick();
		assertTrue(content() instanceof FragmentMeLand);
		rotate("+port");
		assertTrue(content() instanceof FragmentMePortrait);
		rotate("+land");
		assertTrue(content() instanceof FragmentMeLand);
	}

	@Test
	public void theScreenIsMadeAgainAfterTheSystemDropsIt() {
		// recreate tears the activity down and builds a new one, so the field must be pointed at
		// the new instance.
		controller.recreate();
		activity = controller.get();
		assertTrue(content() instanceof FragmentMusic);
		// A tab made in code alone shows its state too.
		ImageTextRadioButton tab = new ImageTextRadioButton(activity);
		tab.setChecked(true);
		assertTrue(tab.findViewById(R.id.tab_tv).isSelected());
	}

	private void rotate(String qualifiers) {
		// A qualifier such as +land changes only the orientation and keeps the rest of the device
		// setup; the new configuration is then delivered to the activity.
		RuntimeEnvironment.setQualifiers(qualifiers);
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
	}

	@SuppressWarnings("removal")
	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// After two seconds the first press no longer counts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// System.exit would end the test JVM. This security manager turns it into a
		// SecurityException carrying the status, and it lets every other permission check pass.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the second back did not leave");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// Because exit threw, the app must have started the home screen before exiting for this
		// intent to be recorded.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
