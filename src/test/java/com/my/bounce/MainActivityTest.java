/*
 * Plays the game screen through the helpers of AppTest. It starts each mode from the menu and
 * places the ball on the food, the bomb or a wall. It then reads the result from the shown score,
 * the stored preferences, the result dialog, the sound records or the background colour. Each test
 * seeds the preferences before play, because the activity reads them when it starts. Points are
 * checked as ranges, and idle gives the score's count-up time to finish before it is read.
 */
package com.my.bounce;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mode menu, the three modes, pause, sound and colours. */
public class MainActivityTest extends AppTest {
	
	static int shown(MainActivity main) {
		// Reads the score that the screen shows, which must be plain digits for parseInt.
		return Integer.parseInt(((TextView) main.findViewById(R.id.textview1)).getText().toString());
	}
	
	static int drawable(View image) {
		// The resource id the drawable was made from tells the coin from the bomb, and the pause
		// icon from the play icon.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}
	
	static int background(MainActivity main) {
		return ((ColorDrawable) main.findViewById(R.id.layhit).getBackground()).getColor();
	}
	
	/** Holds the ball at the right wall for four frames: four bounces. */
	static void bounce(MainActivity main) throws Exception {
		// The ball's corner is put at the right edge of linear1, so each of the four frames sees a
		// wall hit and bounces.
		ballAt(main, main.findViewById(R.id.linear1).getRight(), 100);
	}
	
	/** Eats one food and lets the count finish; returns the points. */
	static int eat(MainActivity main) throws Exception {
		int before = shown(main);
		ballOn(main, main.findViewById(R.id.imageview1));
		// 1000 ms lets the score count up to its new value before it is read.
		idle(1000);
		return shown(main) - before;
	}
	
	@Test
	public void menuShowsOnceDefaultsAreWritten() throws Exception {
		// A stored highscore must survive, since defaults are written only for missing keys. The
		// missing ones come out as 0, on or off.
		data.edit().putString("highscore", "7").apply();
		MainActivity main = menu();
		assertEquals("0", data.getString("score", ""));
		assertEquals("7", data.getString("highscore", ""));
		assertEquals("0", data.getString("highscore2", ""));
		assertEquals("on", data.getString("settings_music", ""));
		assertEquals("on", data.getString("settings_soundeffects", ""));
		assertEquals("off", data.getString("settings_color_dark", ""));
		assertEquals("off", data.getString("settings_color_black", ""));
		Dialog menu = dialog();
		assertTrue(menu.isShowing());
		assertEquals("Free", ((Button) menu.findViewById(R.id.button1)).getText().toString());
		assertEquals("Time", ((Button) menu.findViewById(R.id.button2)).getText().toString());
		assertEquals("Survival", ((Button) menu.findViewById(R.id.button3)).getText().toString());
		assertTrue(menu.findViewById(R.id.imageview1).isShown());
		// Cancelling the menu finishes the activity.
		menu.cancel();
		idle(100);
		assertTrue(main.isFinishing());
	}
	
	@Test
	public void freeModeCountsFoodOnTheStoredTotalAndBackSavesIt() throws Exception {
		data.edit().putString("score", "100").apply();
		MainActivity main = play(R.id.button1);
		assertEquals(100, shown(main));
		int points = eat(main);
		// Food is worth 10 to 20 points in free mode.
		assertTrue("points " + points, points >= 10 && points <= 20);
		main.onBackPressed();
		// Free mode counts on top of the stored total, so back stores 100 plus the points and
		// reopens the menu instead of closing.
		assertEquals(String.valueOf(100 + points), data.getString("score", ""));
		assertTrue(dialog().isShowing());
		assertFalse(main.isFinishing());
	}
	
	@Test
	public void bombTakesPointsButNeverBelowZeroCoinGives() throws Exception {
		data.edit().putString("score", "50").apply();
		MainActivity main = play(R.id.button1);
		View bomb = main.findViewById(R.id.imageview2);
		int bombs = 0;
		int coins = 0;
		// Whether a coin or a bomb drops varies, so this tries up to 500 times until it has seen a
		// coin and two bombs.
		for (int i = 0; i < 500 && (coins == 0 || bombs < 2); i++) {
			boolean coin = drawable(bomb) == R.drawable.coin;
			int before = shown(main);
			ballOn(main, bomb);
			idle(2500);
			int after = shown(main);
			if (coin) {
				coins++;
				assertTrue(before + " +> " + after, after - before >= 100 && after - before <= 150);
			}
			else {
				bombs++;
				// A bomb takes 40 to 60 points but stops at 0. From 30, both bounds are 0 (max(0,
				// -30) and max(0, -10)), so the score must be exactly 0.
				assertTrue(before + " -> " + after, after >= Math.max(0, before - 60) && after <= Math.max(0, before - 40));
			}
		}
		assertTrue(coins > 0 && bombs > 1);
		main.onBackPressed();
		assertEquals(String.valueOf(shown(main)), data.getString("score", ""));
	}
	
	@Test
	public void tapMakesTheBallJump() throws Exception {
		MainActivity main = play(R.id.button1);
		View ball = ball(main);
		int y = (int) get(ball, "currY");
		// Frames run until the ball is falling (currY grows) and lies at least 50 px down, so a
		// jump has room to show; at most 300 frames are run.
		for (int i = 0; i < 300 && ((int) get(ball, "currY") <= y || y < 50); i++) {
			y = (int) get(ball, "currY");
			frames(main, 1);
		}
		long now = SystemClock.uptimeMillis();
		main.findViewById(R.id.linear1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		y = (int) get(ball, "currY");
		frames(main, 1);
		// Screen y grows downward, so a smaller currY one frame after the touch means the ball
		// moved up.
		assertTrue(y + " -> " + get(ball, "currY"), (int) get(ball, "currY") < y);
	}
	
	@Test
	public void timeModeRaisesHighscoreOnlyWhenBeatenAndAddsTheRound() throws Exception {
		data.edit().putString("score", "100").putString("highscore", "5").apply();
		MainActivity main = play(R.id.button2);
		TextView seconds = main.findViewById(R.id.textview5);
		assertEquals("60s", seconds.getText().toString());
		assertEquals("Highscore: 5", ((TextView) main.findViewById(R.id.textview4)).getText().toString());
		int points = eat(main);
		// play and eat already used 1.5 s, so 59 s more runs past the end of the 60 s round.
		idle(59000);
		assertEquals(String.valueOf(100 + points), data.getString("score", ""));
		// The highscore holds the round's points alone, while score adds them to the stored 100;
		// with a stored highscore of 5, any food beats it.
		assertEquals(String.valueOf(points), data.getString("highscore", ""));
		Dialog result = dialog();
		assertTrue(result.isShowing());
		result.findViewById(R.id.repeat).performClick();
		assertEquals("60s", seconds.getText().toString());
		// A second round with no food scores 0, which leaves both the highscore and the total as
		// they were.
		idle(61000);
		assertEquals(String.valueOf(points), data.getString("highscore", ""));
		assertEquals(String.valueOf(100 + points), data.getString("score", ""));
		dialog().findViewById(R.id.back).performClick();
		assertTrue(dialog().findViewById(R.id.button1).isShown());
	}
	
	@Test
	public void backEndsATimedRoundWithoutItsTick() throws Exception {
		data.edit().putString("score", "100").apply();
		MainActivity main = play(R.id.button2);
		// Back during a round leaves it, and button2 then starts a fresh one.
		main.onBackPressed();
		dialog().findViewById(R.id.button2).performClick();
		idle(5500);
		// 55 s after 5.5 s shows that a single tick runs; a tick left over from the first round
		// would make the count fall faster.
		assertEquals("55s", ((TextView) main.findViewById(R.id.textview5)).getText().toString());
		eat(main);
		main.onBackPressed();
		idle(1000);
		// Leaving a timed round with back adds none of its points to the stored total.
		assertEquals("100", data.getString("score", ""));
		assertTrue(dialog().findViewById(R.id.button1).isShown());
	}
	
	@Test
	public void survivalEndsInTheWater() throws Exception {
		data.edit().putString("score", "100").apply();
		MainActivity main = play(R.id.button3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.water).getVisibility());
		int points = eat(main);
		// The water line is linear1's bottom minus linear5's height. The ball's corner goes two
		// radii minus 1 px above it, so the ball's bottom lies 1 px under the line.
		int water = main.findViewById(R.id.linear1).getBottom() - main.findViewById(R.id.linear5).getHeight();
		ballAt(main, 100, water - 2 * (int) get(ball(main), "ballRadius") + 1);
		// highscore2 starts at 0, so the round's points become it, and the total still gets them
		// added.
		assertEquals(String.valueOf(points), data.getString("highscore2", ""));
		assertEquals(String.valueOf(100 + points), data.getString("score", ""));
		assertTrue(dialog().findViewById(R.id.repeat).isShown());
	}
	
	@Test
	public void survivalEndsOnABombAndKeepsABetterHighscore() throws Exception {
		data.edit().putString("score", "100").putString("highscore2", "1000").apply();
		MainActivity main = play(R.id.button3);
		View bomb = main.findViewById(R.id.imageview2);
		// Coins are taken until a bomb shows, because the bomb is what ends this round.
		while (drawable(bomb) == R.drawable.coin) {
			ballOn(main, bomb);
			idle(2500);
		}
		// The shown score is the round's own points, since the total check below adds it to the
		// stored 100.
		int points = shown(main);
		ballOn(main, bomb);
		assertEquals("1000", data.getString("highscore2", ""));
		assertEquals(String.valueOf(100 + points), data.getString("score", ""));
		assertTrue(dialog().findViewById(R.id.repeat).isShown());
	}
	
	@Test
	public void pauseStopsBallBarAndBomb() throws Exception {
		MainActivity main = play(R.id.button1);
		View pause = main.findViewById(R.id.imageview3);
		View bar = main.findViewById(R.id.linear9);
		idle(500);
		pause.performClick();
		assertEquals(R.drawable.play, drawable(pause));
		float[] still = {bar.getTranslationX(), (int) get(ball(main), "currY")};
		frames(main, 10);
		idle(500);
		// While paused, neither frames nor the clock move the bar or the ball.
		assertEquals(still[0], bar.getTranslationX(), 0);
		assertEquals(still[1], (int) get(ball(main), "currY"), 0);
		pause.performClick();
		assertEquals(R.drawable.pause, drawable(pause));
		frames(main, 10);
		idle(500);
		assertNotEquals(still[0], bar.getTranslationX());
		assertNotEquals(still[1], (int) get(ball(main), "currY"));
		View bomb = main.findViewById(R.id.imageview2);
		ballOn(main, bomb);
		// Pausing right after the hit must freeze the bomb's movement as well.
		pause.performClick();
		float x = bomb.getTranslationX();
		idle(500);
		assertEquals(x, bomb.getTranslationX(), 0);
	}
	
	@Test
	public void musicLoopsWhileShownAndFadesOutOnExit() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Each MediaPlayer the app creates is recorded, so the player for the next loop can be
		// told from the first.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainActivity main = play(R.id.button1);
		MediaPlayer first = players.get(players.size() - 1);
		assertTrue(first.isPlaying());
		idle(1500);
		// host gave the sounds a length of 1000 ms, so by 1500 ms the first play has ended.
		assertFalse(first.isPlaying());
		frames(main, 60);
		// The music loops by creating a new player, found here as the last one recorded after 60
		// frames.
		MediaPlayer again = players.get(players.size() - 1);
		assertNotEquals(first, again);
		assertTrue(again.isPlaying());
		// Stopping the activity stops the music, and resuming starts the same player again.
		controller.pause().stop();
		assertFalse(again.isPlaying());
		controller.start().resume();
		idle(800);
		assertTrue(again.isPlaying());
		main.onBackPressed();
		dialog().cancel();
		controller.pause().stop().destroy();
		idle(500);
		// Exit fades the volume instead of cutting it: after 500 ms it is near half and still
		// playing, and after 600 ms more the player has been released.
		assertEquals(0.5, shadowOf(again).getLeftVolume(), 0.1);
		assertTrue(again.isPlaying());
		idle(600);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(again).getState());
	}
	
	@Test
	public void plopAtRandomPitchOnEachBounce() throws Exception {
		MainActivity main = play(R.id.button1);
		ShadowSoundPool sound = shadowOf((SoundPool) get(main, "sound"));
		sound.clearPlayed();
		bounce(main);
		assertEquals(4, sound.getResourcePlaybacks(R.raw.plop).size());
		for (ShadowSoundPool.Playback playback : sound.getResourcePlaybacks(R.raw.plop)) {
			// 0.5 to 2.0 is the playback rate range that SoundPool accepts.
			assertTrue(playback.rate >= 0.5 && playback.rate <= 2.0);
		}
	}
	
	@Test
	public void switchedOffSoundsStayQuiet() throws Exception {
		data.edit().putString("settings_music", "off").putString("settings_soundeffects", "off").apply();
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainActivity main = play(R.id.button1);
		bounce(main);
		frames(main, 60);
		// With music off, no MediaPlayer is ever created.
		assertTrue(players.isEmpty());
		assertFalse(shadowOf((SoundPool) get(main, "sound")).wasResourcePlayed(R.raw.plop));
	}
	
	@Test
	public void eachBounceTakesANewBackground() throws Exception {
		MainActivity main = play(R.id.button1);
		int before = background(main);
		bounce(main);
		assertNotEquals(before, background(main));
		int color = background(main);
		assertTrue((Color.red(color) + Color.green(color) + Color.blue(color)) / 3 <= 128);
	}
	
	@Test
	public void darkCapsTheBrightnessBlackIsBlack() throws Exception {
		data.edit().putString("settings_color_dark", "on").apply();
		MainActivity main = play(R.id.button1);
		for (int i = 0; i < 5; i++) {
			bounce(main);
			int color = background(main);
			// Dark mode keeps every background at an average of 30 or less over the three
			// channels.
			assertTrue((Color.red(color) + Color.green(color) + Color.blue(color)) / 3 <= 30);
		}
		data.edit().putString("settings_color_dark", "off").putString("settings_color_black", "on").apply();
		// A second play starts a new MainActivity, which reads the switched settings.
		main = play(R.id.button1);
		bounce(main);
		assertEquals(Color.BLACK, background(main));
	}
}
