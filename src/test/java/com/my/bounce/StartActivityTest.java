/*
 * Checks the splash as Android starts it from the launcher: the logo's fade and scale, the timer
 * or touch that opens MainActivity, the black setting, and back. getNextStartedActivity removes
 * the intent it returns, so a second null proves that only one start was asked for.
 */
package com.my.bounce;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash. */
public class StartActivityTest extends AppTest {
	
	@Test
	public void logoScalesInThenTimerOpensMainActivity() throws Exception {
		Activity splash = launch();
		View logo = splash.findViewById(R.id.imageview1);
		assertEquals(0, logo.getAlpha(), 0);
		idle(200);
		assertTrue(logo.getScaleX() > 0 && logo.getScaleX() < 1);
		idle(1200);
		assertEquals(1, logo.getScaleX(), 0.001);
		assertEquals(1, logo.getAlpha(), 0.001);
		// By 1400 ms nothing has started yet, and the timer fires before 1500 ms.
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void aTouchOpensMainActivityOnce() throws Exception {
		Activity splash = launch();
		View screen = splash.findViewById(R.id.linear1);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
		}
		// 2000 ms also passes the timer, and one more touch after it adds no second start.
		idle(2000);
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
	
	@Test
	public void blackSettingMakesItBlack() throws Exception {
		assertEquals(0xFFFFFFFF, ((ColorDrawable) launch().findViewById(R.id.linear1).getBackground()).getColor());
		data.edit().putString("settings_color_black", "on").apply();
		// The colour is read when the splash starts, so a second launch picks up the new setting.
		assertEquals(0xFF000000, ((ColorDrawable) launch().findViewById(R.id.linear1).getBackground()).getColor());
	}
	
	@Test
	public void backClosesTheApp() throws Exception {
		Activity splash = launch();
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// 1500 ms covers the timer, which must not open MainActivity after back.
		idle(1500);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
