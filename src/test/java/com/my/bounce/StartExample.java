/*
 * Shared start-up for the tests, and a runnable walk through the app's first screens. host must
 * run before any activity starts, and start turns an intent the app asked for into a live
 * activity. AppTest builds on both. The start test follows launcher, splash and main menu with the
 * clock, printing the shown buttons and saving screenshots through save.
 */
package com.my.bounce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, from the manifest's launcher activity, and plays the host's part
 * and no more: it lets the clock run, starts the activity that the app asks for, prints what shows
 * and saves a PNG of each shown window under target/. Run it with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	
	/**
	 * The host's part before a start: frames come with the clock, as on a device, rather than
	 * running each animation to its end at once; and, as Robolectric decodes no audio, MediaPlayer
	 * is told of the app's two raw sounds.
	 */
	static void host(Context context) {
		// While paused, the choreographer gives frames only as the looper's clock moves, which is
		// what idle steps.
		ShadowChoreographer.setPaused(true);
		for (int sound : new int[] {R.raw.bgm, R.raw.plop}) {
			// MediaInfo(1000, 0) means a 1000 ms length and no preparation delay. The key is the
			// android.resource URI of each raw id, so only a data source set in that form finds
			// its entry.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}
	
	/** Starts the activity that the intent names, as Android does. */
	static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		// The intent must name a component. Its class is loaded by name, and setup runs create,
		// start and resume and makes the activity visible.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}
	
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		host(context);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = start(launch).get();
		System.out.println("Started: " + splash.getClass().getSimpleName());
		// At 900 ms the splash is still animating, and 600 ms more passes the point where it asks
		// for MainActivity.
		AppTest.idle(900);
		save(splash.getWindow(), "start-splash");
		AppTest.idle(600);
		Activity main = start(shadowOf(splash).getNextStartedActivity()).get();
		// 800 ms lets the mode menu come up before it is read and saved.
		AppTest.idle(800);
		Dialog menu = ShadowDialog.getLatestDialog();
		System.out.println("Shows: " + main.getClass().getSimpleName() + ", dialog showing: " + menu.isShowing());
		printButtons(menu.getWindow().getDecorView());
		save(main.getWindow(), "start-main");
		save(menu.getWindow(), "start-menu");
	}
	
	private static void printButtons(View view) {
		// Only buttons that are actually shown are printed, but the walk still visits every child
		// view.
		if (view instanceof Button && view.isShown()) {
			System.out.println("  button: " + ((Button) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
	
	/** Renders the window as the screen shows it (PixelCopy) into target/NAME.png. */
	static void save(Window window, String name) throws Exception {
		View decor = window.getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// PixelCopy answers through the main looper, so the idle below must run before the bitmap
		// holds the window.
		PixelCopy.request(window, bitmap, result -> {}, new Handler(Looper.getMainLooper()));
		shadowOf(Looper.getMainLooper()).idle();
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
