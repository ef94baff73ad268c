/*
 * Base for the Robolectric tests: it walks the app from its launcher activity as a user would,
 * drives the main looper's clock by hand, and draws the ball view to run game frames. It also sets
 * private fields by reflection to hold the ball where a check needs it. host runs before every
 * test so that frames follow the clock. launch, menu and play build on each other, and the helpers
 * that take a MainActivity expect a game started by play.
 */
package com.my.bounce;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The host's part that the tests share: starting activities, the clock, frames and taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	
	Application context = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file that the tests seed before launching and read back after the app
	 * writes scores and settings.
	 */
	SharedPreferences data = context.getSharedPreferences("data", Context.MODE_PRIVATE);
	/**
	 * Set only by next, so it drives the last activity started through next and never the splash
	 * from launch.
	 */
	ActivityController<? extends Activity> controller;
	
	@Before
	public void host() {
		StartExample.host(context);
	}
	
	/** The launcher activity, as Android starts it. */
	Activity launch() throws Exception {
		return StartExample.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
	}
	
	/** Starts the activity that the given one asked for last; controller can end it. */
	Activity next(Activity activity) throws Exception {
		controller = StartExample.start(shadowOf(activity).getNextStartedActivity());
		return controller.get();
	}
	
	/** From the launcher to MainActivity with its mode menu shown. */
	MainActivity menu() throws Exception {
		Activity splash = launch();
		// 1500 ms lets the splash's timer ask for MainActivity, and 100 ms more lets the mode menu
		// come up.
		idle(1500);
		MainActivity main = (MainActivity) next(splash);
		idle(100);
		return main;
	}
	
	/** Taps a mode button of the menu and lets the bomb land; the first frame places the ball. */
	MainActivity play(int mode) throws Exception {
		MainActivity main = menu();
		dialog().findViewById(mode).performClick();
		idle(500);
		frames(main, 1);
		return main;
	}
	
	/** Lets the clock run in steps shorter than a frame, so that frames and messages take turns. */
	static void idle(long millis) {
		for (long step = 0; step < millis; step += 10) {
			// The last step takes what is left, so idle(25) runs 10, 10 and 5 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - step)));
		}
	}
	
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}
	
	static View ball(MainActivity main) {
		return ((ViewGroup) main.findViewById(R.id.layhit)).getChildAt(0);
	}
	
	/** Draws n frames of the ball view, whose onDraw is the game loop. */
	static void frames(MainActivity main, int n) {
		View ball = ball(main);
		// The bitmap is only a target sized to the ball view. draw calls onDraw, and each call
		// advances the game by one frame.
		Canvas canvas = new Canvas(Bitmap.createBitmap(ball.getWidth(), ball.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < n; i++) {
			ball.draw(canvas);
		}
	}
	
	/** Holds the ball still with its corner at (x, y) for four frames: one collision check sees it. */
	static void ballAt(MainActivity main, float x, float y) throws Exception {
		// All three speed fields are zeroed so that the ball stays on the spot while the frames
		// run.
		for (String speed : new String[] {"xspeed", "posyspeed", "negyspeed"}) {
			set(main, speed, 0.0);
		}
		set(ball(main), "currX", (int) x);
		set(ball(main), "currY", (int) y);
		frames(main, 4);
	}
	
	/** Puts the ball on the food or the bomb, where the game compares them; the other is moved away. */
	static void ballOn(MainActivity main, View target) throws Exception {
		set(main, target.getId() == R.id.imageview1 ? "bombX" : "foodX", -1000);
		// Views here are moved by translation, so the target's corner is its layout position plus
		// its translation. The other target's x is first set to -1000, off screen, so only the
		// chosen one can be hit.
		ballAt(main, target.getLeft() + target.getTranslationX(), target.getTop() + target.getTranslationY());
	}
	
	static Object get(Object object, String name) throws Exception {
		return field(object, name).get(object);
	}
	
	static void set(Object object, String name, Object value) throws Exception {
		field(object, name).set(object, value);
	}
	
	private static Field field(Object object, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
