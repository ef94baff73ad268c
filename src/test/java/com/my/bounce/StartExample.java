package com.my.bounce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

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
		ShadowChoreographer.setPaused(true);
		for (int sound : new int[] {R.raw.bgm, R.raw.plop}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}
	
	/** Starts the activity that the intent names, as Android does. */
	static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}
	
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		host(context);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = start(launch).get();
		System.out.println("Started: " + splash.getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		save(splash.getWindow().getDecorView(), "start-splash");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Activity main = start(shadowOf(splash).getNextStartedActivity()).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		Dialog menu = ShadowDialog.getLatestDialog();
		System.out.println("Shows: " + main.getClass().getSimpleName() + ", dialog showing: " + menu.isShowing());
		printButtons(menu.getWindow().getDecorView());
		save(main.getWindow().getDecorView(), "start-main");
		save(menu.getWindow().getDecorView(), "start-menu");
	}
	
	private static void printButtons(View view) {
		if (view instanceof Button && view.isShown()) {
			System.out.println("  button: " + ((Button) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
	
	/** Draws the window into target/NAME.png. */
	static void save(View decor, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
