package com.bellenor.hipupiano.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.fragment.*;
import com.bellenor.hipupiano.ui.ImageTextRadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Fragment content(MainActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void tabsSwapContent() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertTrue(content(activity) instanceof FragmentMusic);
		activity.findViewById(R.id.rb_search).performClick();
		assertTrue(content(activity) instanceof FragmentSearch);
		assertTrue(activity.findViewById(R.id.rb_search).findViewById(R.id.tab_tv).isSelected());
		assertFalse(activity.findViewById(R.id.rb_music).findViewById(R.id.tab_tv).isSelected());
	}
}
