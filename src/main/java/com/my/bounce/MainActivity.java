/*
 * A one-screen arcade game where tapping pushes a ball upward against a steady downward pull while
 * it bounces around the screen, recolouring the scene at every wall hit and scoring points for
 * food, coins and bombs. Start-up runs initialize, then initializeLogic, and onPostCreate waits 50
 * ms for layout before opening the mode menu through _reset_all. A mode button runs a Modus
 * method, which calls Start and restart to place food and bomb and, on the first round only, add
 * the LoopView whose onDraw redraws itself every frame. Game state lives in activity fields that
 * onDraw, the timers, the dialogs and the touch handlers all read and write, and scores are kept
 * as numeric strings in the "data" preferences.
 */
package com.my.bounce;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

/**
 * Holds every view, timer, animator and score for the game; the inner Food, Bomb, LoopView and
 * Modus classes read and write these fields directly.
 */
public class MainActivity extends AppCompatActivity {
	
	/**
	 * Frames drawn while unpaused. It picks the tail slot written each frame, runs
	 * checkBombAndMusic every 60 frames and limits hit tests to frames where it is a multiple of
	 * 4.
	 */
	private int frameCount;
	/**
	 * Horizontal speed in pixels per frame, negative when moving left. Each frame multiplies it by
	 * 0.995, a wall hit sets its sign and Click restores its size while keeping the direction.
	 */
	private double xspeed = 0;
	private int colorRed = 0;
	private int colorGreen = 0;
	private int colorBlue = 0;
	private int survivalRed;
	private int survivalGreen;
	private int survivalBlue;
	/**
	 * posyspeed is the steady downward pull, set to speed by restart. negyspeed is the upward push
	 * from taps and bounces, decaying by 0.982 per frame, and yspeed = posyspeed - negyspeed is
	 * the vertical step; a negative value moves the ball up.
	 */
	private double posyspeed = 0;
	private double negyspeed = 0;
	private double yspeed = 0;
	/**
	 * Display size in pixels, read in onPostCreate; food and bomb positions are drawn within these
	 * bounds, and the bomb's travel limit is a third of the height.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * While true, onDraw stops moving the ball, Click ignores taps, timer stops counting down and
	 * checkBombAndMusic does not replace the bomb.
	 */
	private boolean pause = false;
	/**
	 * Set by Start and by the LoopView constructor; the next onDraw clears it and picks a fresh
	 * start position for the ball.
	 */
	private boolean reset;
	/**
	 * The bomb's destination: X is its translation, and Y adds the view's layout top back onto the
	 * translation. Both are set when the move starts, so the hit test in onDraw waits until
	 * bombXAnimator has stopped.
	 */
	private int bombX;
	private int bombY;
	/**
	 * Seconds left in time mode; timer shows it and then counts it down, and _reset_all zeroes it.
	 */
	private int remainingSeconds = 0;
	/**
	 * True until the first round has added the LoopView; restart clears it so later rounds reuse
	 * the same view.
	 */
	private boolean first = false;
	/**
	 * Food translation. foodY is relative to imageview1's layout top, so hit tests add getTop()
	 * back to get the drawn position.
	 */
	private int foodX;
	private int foodY;
	/**
	 * Per-mode scores. score starts from the stored running total in "score", while timeScore and
	 * survivalScore start at 0 and are added to that total when their round ends.
	 */
	private int score;
	private int survivalScore;
	private int timeScore;
	/**
	 * The number shown in textview1, parsed again on every Count step.
	 */
	private int current;
	/**
	 * Current mode, one of "free", "time" or "survival"; the switch statements and equals checks
	 * throughout branch on it.
	 */
	private String type = "";
	/**
	 * Sign plus target of the newest Count call, such as "+135".
	 */
	private String countTarget = "";
	/**
	 * dialogVisible and finishDialogVisible stop a second copy of the menu or finish dialog from
	 * being shown; modeChosen tells the menu's dismiss listener whether to exit.
	 */
	private boolean dialogVisible = false;
	private boolean finishDialogVisible = false;
	private boolean modeChosen = false;
	
	/**
	 * SoundPool id of the plop effect, stored as a double and cast back to int when played.
	 */
	private double soundId = 0;
	/**
	 * Measured width of linear8 in pixels; linear9 slides this far left, and reaching -lineWidth
	 * means the bomb has expired.
	 */
	private double lineWidth = 0;
	/**
	 * Base speed in pixels, DipRound(55); it sets both the downward pull and the tap impulse.
	 */
	private double speed = 0;
	/**
	 * Volume used by fade, set to 1 in onDestroy and lowered each step.
	 */
	private double level = 0;
	private int maxBrightness;
	/**
	 * Records that music was on at the last check, so switching music off stops the player once
	 * rather than on every check.
	 */
	private boolean once;
	/**
	 * plop enables the bounce sound. bombIsCoin is chosen per bomb with a 1 in 21 chance, since
	 * randomInt(0, 20) must return 0.
	 */
	private boolean plop;
	private boolean bombIsCoin;
	/**
	 * True between onStart and onStop; checkBombAndMusic and the delayed music start do nothing
	 * while it is false.
	 */
	private boolean visible = false;
	private boolean music = false;
	/**
	 * Black theme: a black background, with grey 40 for the tail and bar.
	 */
	private boolean black = false;
	
	/**
	 * barBackground is the bomb bar's fill, recoloured in updateColors; buttonBackground is
	 * recoloured by RoundRGB each time the menu opens.
	 */
	GradientDrawable buttonBackground;
	GradientDrawable barBackground;
	private Intent intent = new Intent();
	private Random random;
	private Handler fadeHandler;
	private Handler handlerX2;
	private Handler countUpHandler;
	private Handler countDownHandler;
	private Handler timerHandler;
	private Handler hideHandler;
	private Runnable fadeRunnable;
	private Runnable runnableX2;
	private Runnable countUpRunnable;
	private Runnable countDownRunnable;
	private Runnable timerRunnable;
	private Runnable rs;
	private SoundPool sound;
	private Food food;
	private Bomb bomb;
	private MediaPlayer mp;
	private Modus modus;
	/**
	 * Reused animators. scaleXAnimator and scaleYAnimator are shared by the pause button, Plop and
	 * the menu buttons, so each of those effects retargets the same pair.
	 */
	private ObjectAnimator waterAnimatorLeft = new ObjectAnimator();
	private ObjectAnimator waterAnimatorRight = new ObjectAnimator();
	private ObjectAnimator foodAnimatorY = new ObjectAnimator();
	private ObjectAnimator scaleXAnimator = new ObjectAnimator();
	private ObjectAnimator lineAnimator = new ObjectAnimator();
	private ObjectAnimator scaleYAnimator = new ObjectAnimator();
	private ObjectAnimator bombXAnimator = new ObjectAnimator();
	private ObjectAnimator bombYAnimator = new ObjectAnimator();
	private Intent intent2 = new Intent();
	private SharedPreferences data;
	private LinearLayout linear1;
	private LinearLayout layhit;
	private ImageView imageview1;
	private ImageView imageview2;
	private LinearLayout linear8;
	private ImageView imageview3;
	private LinearLayout water;
	private LinearLayout linear9;
	private TextView textview1;
	private TextView textview4;
	private TextView textview5;
	private LinearLayout linear5;
	private ImageView imageview4;
	private ImageView imageview5;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_main);
		// initializeLogic uses the views and objects that initialize creates, so the two must run
		// in this order.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		layhit = findViewById(R.id.layhit);
		imageview1 = findViewById(R.id.imageview1);
		imageview2 = findViewById(R.id.imageview2);
		linear8 = findViewById(R.id.linear8);
		imageview3 = findViewById(R.id.imageview3);
		water = findViewById(R.id.water);
		linear9 = findViewById(R.id.linear9);
		textview1 = findViewById(R.id.textview1);
		textview4 = findViewById(R.id.textview4);
		textview5 = findViewById(R.id.textview5);
		linear5 = findViewById(R.id.linear5);
		imageview4 = findViewById(R.id.imageview4);
		imageview5 = findViewById(R.id.imageview5);
		data = getSharedPreferences("data", Activity.MODE_PRIVATE);
		random = new Random();
		fadeHandler = new Handler();
		handlerX2 = new Handler();
		countUpHandler = new Handler();
		countDownHandler = new Handler();
		timerHandler = new Handler();
		hideHandler = new Handler();
		food = new Food();
		bomb = new Bomb();
		buttonBackground = new GradientDrawable();
		barBackground = new GradientDrawable();
		modus = new Modus();
		
		// Toggles pause. Pausing also freezes lineAnimator and both bomb animators, so the bar
		// countdown and any bomb still moving stop with the ball; both branches play the same 0.6
		// to 1.0 pop on the button.
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (pause) {
					pause = false;
					lineAnimator.resume();
					bombXAnimator.resume();
					bombYAnimator.resume();
					imageview3.setImageResource(R.drawable.pause);
					scaleXAnimator = new ObjectAnimator();
					scaleYAnimator = new ObjectAnimator();
					scaleXAnimator.setTarget(_view);
					scaleXAnimator.setDuration(300);
					scaleXAnimator.setPropertyName("scaleX");
					scaleXAnimator.setFloatValues(0.6f, 1.0f);
					scaleXAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.start();
					scaleYAnimator.setTarget(_view);
					scaleYAnimator.setDuration(300);
					scaleYAnimator.setPropertyName("scaleY");
					scaleYAnimator.setFloatValues(0.6f, 1.0f);
					scaleYAnimator.setInterpolator(new DecelerateInterpolator());
					scaleYAnimator.setRepeatCount(0);
					scaleYAnimator.start();
				}
				else {
					pause = true;
					lineAnimator.pause();
					bombXAnimator.pause();
					bombYAnimator.pause();
					imageview3.setImageResource(R.drawable.play);
					scaleXAnimator = new ObjectAnimator();
					scaleYAnimator = new ObjectAnimator();
					scaleXAnimator.setTarget(_view);
					scaleXAnimator.setDuration(300);
					scaleXAnimator.setPropertyName("scaleX");
					scaleXAnimator.setFloatValues(0.6f, 1.0f);
					scaleXAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.start();
					scaleYAnimator.setTarget(_view);
					scaleYAnimator.setDuration(300);
					scaleYAnimator.setPropertyName("scaleY");
					scaleYAnimator.setFloatValues(0.6f, 1.0f);
					scaleYAnimator.setInterpolator(new DecelerateInterpolator());
					scaleYAnimator.setRepeatCount(0);
					scaleYAnimator.start();
				}
			}
		});
	}
	
	private void initializeLogic() {
		// Seeds every preference key on first run. score, highscore and highscore2 need "0"
		// because Died, timer and Modus.free pass them to Integer.parseInt, which throws on an
		// empty string.
		if (data.getString("score", "").equals("")) {
			data.edit().putString("score", "0").apply();
		}
		if (data.getString("highscore", "").equals("")) {
			data.edit().putString("highscore", "0").apply();
		}
		if (data.getString("highscore2", "").equals("")) {
			data.edit().putString("highscore2", "0").apply();
		}
		if (data.getString("settings_music", "").equals("")) {
			data.edit().putString("settings_music", "on").apply();
		}
		if (data.getString("settings_soundeffects", "").equals("")) {
			data.edit().putString("settings_soundeffects", "on").apply();
		}
		if (data.getString("settings_color_dark", "").equals("")) {
			data.edit().putString("settings_color_dark", "off").apply();
		}
		if (data.getString("settings_color_black", "").equals("")) {
			data.edit().putString("settings_color_black", "off").apply();
		}
		// chooseMusic reads the music setting straight from preferences and runs after the
		// defaults are seeded, so a first run creates a player.
		chooseMusic();
		sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = sound.load(getApplicationContext(), R.raw.plop, 1);
		round(linear9, 90, "#80ffffff");
		speed = DipRound(55);
		// Starting in free mode lets onStart show the stored total score before any mode is
		// picked.
		type = "free";
		// On Lollipop and later the status bar is tinted, and FLAG_LAYOUT_NO_LIMITS lets the
		// layout extend under the system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(0xFF008375);
			w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		first = true;
		imageview4.setColorFilter(Color.parseColor("#03a9f4"));
		imageview5.setColorFilter(Color.parseColor("#03a9f4"));
		textview1.setTextColor(Color.parseColor("#80ffffff"));
		textview4.setTextColor(Color.parseColor("#80ffffff"));
		textview5.setTextColor(Color.parseColor("#80ffffff"));
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.BOLD);
		textview4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.BOLD);
		textview5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.BOLD);
		layhit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Clips linear8's drawing to its outline, the rounded bar background set in updateColors.
		linear8.setClipToOutline(true);
		// Any press on the play area calls Click; returning false leaves the event to other
		// handlers.
		linear1.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Click();
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		width = GigaUtil.getDisplayWidthPixels(getApplicationContext());
		height = GigaUtil.getDisplayHeightPixels(getApplicationContext());
		// The 50 ms delay lets the first layout pass run before the measured sizes below are read.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						lineWidth = linear8.getMeasuredWidth();
						LineAnimation();
						linear1.setTranslationZ(1);
						checkBombAndMusic();
						// Places the pause button as far from the top as from the left.
						imageview3.setY((float)imageview3.getX());
						textview1.setY(170);
						// Both wave images share one params object sized to the screen width, the
						// distance WaterAnimation slides them.
						ViewGroup.LayoutParams waterParams = imageview4.getLayoutParams();
						waterParams.width = (int)width;
						imageview4.setLayoutParams(waterParams);
						imageview5.setLayoutParams(waterParams);
						updateColors();
						// Opens the mode menu; no round runs until a mode is picked.
						_reset_all(0);
					}
				}, 50);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		visible = false;
		// Leaving for another screen pauses the music, and onStart resumes it. On exit the fade in
		// onDestroy ends it instead.
		if (mp != null && !isFinishing()) {
			mp.pause();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// fade starts from full volume and steps down every 20 ms until it releases the player.
		level = 1;
		fade();
		sound.release();
	}
	
	@Override
	public void onBackPressed() {
		// With the menu showing, back exits; during a round it saves the free-mode score and
		// returns to the menu.
		if (dialogVisible) {
			finishAffinity();
		}
		else {
			save();
			_reset_all(0);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		visible = true;
		black = data.getString("settings_color_black", "").equals("on");
		if (type.equals("free")) {
			textview1.setText(data.getString("score", ""));
		}
		// Music resumes 700 ms later, and only if the screen is still visible then.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						if (visible) {
							if (mp != null) {
								mp.setVolume(1, 1);
								mp.start();
							}
						}
					}
				}, 700);
		music = data.getString("settings_music", "").equals("on");
		plop = data.getString("settings_soundeffects", "").equals("on");
		// maxBrightness caps the background brightness in updateColors.
		if (data.getString("settings_color_dark", "").equals("on")) {
			maxBrightness = 30;
		}
		else {
			maxBrightness = 128;
		}
	}
	
	/**
	 * Picks a new random colour on each bounce. A background colour is rejected until its channel
	 * average is at most maxBrightness: 128 normally, 30 with the dark setting. For example, (10 +
	 * 50 + 90) / 3 = 50 passes at 128. maxBrightness is set in onStart, which runs before the first
	 * call here.
	 */
	private void updateColors() {
		chooseColor();
		if (!black) {
			while ((colorRed + colorGreen + colorBlue) / 3 > maxBrightness) {
				chooseColor();
			}
			// The background takes the darker colour; the channels are then raised for the bar,
			// tail and buttons so those stand out. Each channel below 225 gains 30, so 200 becomes
			// 230 while 240 stays 240.
			layhit.setBackgroundColor(Color.argb(255, colorRed, colorGreen, colorBlue));
			if (colorRed < 225) {
				colorRed = colorRed + 30;
			}
			if (colorGreen < 225) {
				colorGreen = colorGreen + 30;
			}
			if (colorBlue < 225) {
				colorBlue = colorBlue + 30;
			}
			if (type == "survival") {
				survivalRed = 0;
				survivalGreen = 0;
				survivalBlue = 0;
				// The wave images and linear5 take the lightened colour less 80 per channel,
				// floored at 0: a lightened 60 gives 0 and 150 gives 70.
				if (colorRed > 80) {
					survivalRed = colorRed - 80;
				}
				if (colorGreen > 80) {
					survivalGreen = colorGreen - 80;
				}
				if (colorBlue > 80) {
					survivalBlue = colorBlue - 80;
				}
				imageview4.setColorFilter(Color.argb(255, survivalRed, survivalGreen, survivalBlue));
				imageview5.setColorFilter(Color.argb(255, survivalRed, survivalGreen, survivalBlue));
				linear5.setBackgroundColor(Color.argb(255, survivalRed, survivalGreen, survivalBlue));
			}
		}
		else {
			colorRed = 40;
			colorGreen = 40;
			colorBlue = 40;
			layhit.setBackgroundColor(Color.parseColor("#000000"));
		}
		
		barBackground.setColor(Color.rgb((int)colorRed, (int)colorGreen, (int)colorBlue));
		barBackground.setCornerRadius(180);
		linear8.setBackground(barBackground);
		
		if (plop) {
			// Plays the plop at a random rate from 0.5 to 2.0, so each bounce sounds at a
			// different pitch.
			sound.play((int)soundId, 1, 1, 0, 0, (float)(randomInt(50, 200) / 100.0));
		}
	}
	
	private void chooseColor() {
		colorRed = randomInt(0, 255);
		colorGreen = randomInt(0, 255);
		colorBlue = randomInt(0, 255);
	}
	
	/**
	 * Adds the self-redrawing LoopView to layhit; restart calls this only on the first round.
	 */
	private void GameLoop() {
		LoopView b = new LoopView(this);
		layhit.addView(b);
	}
	
	/**
	 * Returns a value from min to max inclusive: randomInt(10, 20) has 11 outcomes. max must be at
	 * least min, or nextInt gets a bound below 1 and throws IllegalArgumentException.
	 */
	private int randomInt(final int min, final int max) {
		return random.nextInt(max - min + 1) + min;
	}
	
	/**
	 * Places the food image at a random spot with a pop-in; its own animator pair keeps this pop
	 * apart from the shared ones.
	 */
	private class Food {
		ObjectAnimator scaleXAnimator = new ObjectAnimator();
		ObjectAnimator scaleYAnimator = new ObjectAnimator();
		int rn;
		int y;
		int offs;
		
		private void create() {
			offs = 0;
			if (type.equals("survival")) {
				// In survival mode the lowest three linear5 heights are left out of the vertical
				// range.
				offs = (int)(linear5.getMeasuredHeight() * 3);
			}
			// foodX is a translation, so the range keeps the whole image on screen. y is a screen
			// position, and foodY subtracts the layout top: y = 400 with getTop() = 100 gives a
			// translation of 300.
			foodX = randomInt(0, width - imageview1.getMeasuredWidth());
			imageview1.setTranslationX((float)foodX);
			y = randomInt(0, height - imageview1.getMeasuredHeight() - offs);
			foodY = y - imageview1.getTop();
			imageview1.setTranslationY((float)foodY);
			scaleXAnimator.setTarget(imageview1);
			scaleXAnimator.setDuration(500);
			scaleXAnimator.setFloatValues(0, 1);
			scaleXAnimator.setPropertyName("scaleX");
			scaleXAnimator.setInterpolator(new OvershootInterpolator());
			scaleXAnimator.start();
			scaleYAnimator.setTarget(imageview1);
			scaleYAnimator.setDuration(500);
			scaleYAnimator.setFloatValues(0, 1);
			scaleYAnimator.setPropertyName("scaleY");
			scaleYAnimator.setInterpolator(new OvershootInterpolator());
			scaleYAnimator.start();
			
			// Picks one of the six food images at random.
			rn = randomInt(1, 6);
			switch (rn) {
				case 1:
					imageview1.setImageResource(R.drawable.food1);
					break;
				case 2:
					imageview1.setImageResource(R.drawable.food2);
					break;
				case 3:
					imageview1.setImageResource(R.drawable.food3);
					break;
				case 4:
					imageview1.setImageResource(R.drawable.food4);
					break;
				case 5:
					imageview1.setImageResource(R.drawable.food5);
					break;
				case 6:
					imageview1.setImageResource(R.drawable.food6);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Moves the bomb, or a coin, to a new spot within reach and restarts the bar countdown once it
	 * arrives.
	 */
	private class Bomb {
		int newX = 0;
		int newY = 0;
		int y = 0;
		int xD;
		int yD;
		int dist;
		int offs;
		
		/**
		 * Tries random spots until one lies within a third of the screen height of where the bomb
		 * is now, calling itself again for each miss.
		 */
		void create() {
			final int m = randomInt(0, 20);
			if (m == 0) {
				bombIsCoin = true;
			}
			else {
				bombIsCoin = false;
			}
			
			if (bombIsCoin) {
				imageview2.setImageResource(R.drawable.coin);
			}
			else {
				imageview2.setImageResource(R.drawable.bomb);
			}
			
			// Hides the bar and refills it by moving linear9 back to 0, until the delayed fade-in
			// below shows it again.
			linear8.setAlpha(0);
			linear9.setTranslationX(0);
			
			offs = 0;
			if (type.equals("survival")) {
				// Survival mode keeps two linear5 heights at the bottom out of the range.
				offs = (int)(linear5.getMeasuredHeight() * 2);
			}
			newX = randomInt(0, width - imageview2.getMeasuredWidth());
			y = randomInt(0, height - imageview2.getMeasuredHeight() - offs);
			newY = y - imageview2.getTop();
			// Distance from the current translation to the new one. With height 1920 the limit is
			// 640: xD = 300 and yD = 400 give dist 500, which is accepted.
			xD = (int)(newX - imageview2.getTranslationX());
			yD = (int)(newY - imageview2.getTranslationY());
			
			dist = (int)(Math.sqrt((xD * xD) + (yD * yD)));
			if (dist > height / 3) {
				create();
			}
			else {
				bombX = newX;
				// Stored in the same screen coordinates the hit test uses, by adding the layout
				// top back.
				bombY = newY + imageview2.getTop();
				
				bombXAnimator.setTarget(imageview2);
				bombXAnimator.setPropertyName("translationX");
				bombXAnimator.setFloatValues((float)(imageview2.getTranslationX()), (float)(newX));
				// Duration in milliseconds equals the distance in pixels, so a 500 px move takes
				// 500 ms; the overshoot carries it briefly past the spot before settling.
				bombXAnimator.setDuration((int)(dist));
				bombXAnimator.setInterpolator(new OvershootInterpolator());
				bombXAnimator.setRepeatCount(0);
				bombXAnimator.start();
				
				bombYAnimator.setTarget(imageview2);
				bombYAnimator.setPropertyName("translationY");
				bombYAnimator.setFloatValues((float)(imageview2.getTranslationY()), (float)(newY));
				bombYAnimator.setDuration((int)(dist));
				bombYAnimator.setInterpolator(new OvershootInterpolator());
				bombYAnimator.setRepeatCount(0);
				bombYAnimator.start();
				// Once the bomb arrives, the bar fades in next to it and its 8 s countdown
				// restarts. checkBombAndMusic replaces the bomb when that countdown runs out.
				new Handler().postDelayed(
						new Runnable() {
							@Override
							public void run() {
								ObjectAnimator fadeIn = ObjectAnimator.ofFloat(linear8, "Alpha", new float[] { 0.0f, 1.0f });
								fadeIn.setDuration(200);
								fadeIn.start();
								LineAnimation();
								// The bar is placed at the bomb's new spot, 20 px below its top.
								linear8.setTranslationX((float)(newX));
								linear8.setTranslationY((float)(newY + 20));
							}
						}, (int)(dist));
			}
		}
	}
	
	/**
	 * Draws the ball and its tail each frame, moves it, bounces it off the edges and checks hits
	 * on food and bomb. Its fields read view sizes once when constructed, so it relies on layout
	 * having run first.
	 */
	private class LoopView extends View {
		/**
		 * Only the first len + 1 slots are ever read; slot len is never written and stays 0.
		 */
		int[] tailX = new int[500];
		int[] tailY = new int[500];
		
		private int len = 20;
		private int currX;
		private int currY;
		private int lastX;
		private int lastY;
		private int bottom;
		/**
		 * Container edges and water height are captured once; later changes to those views are not
		 * seen here.
		 */
		private int containerRight = (int)(linear1.getRight());
		private int containerBottom = (int)(linear1.getBottom());
		private int waterHeight = (int)(linear5.getMeasuredHeight());
		
		/**
		 * The ball's box runs from (currX, currY) to two radii further on each axis; bounces and
		 * hits use that box.
		 */
		private int ballRadius = (int)DipRound(60);
		private int d;
		private int index;
		private int store;
		private int points;
		
		float newY;
		
		Rect ballRect = new Rect();
		Rect foodRect = new Rect();
		Rect bombRect = new Rect();
		private int foodWidth = imageview1.getMeasuredWidth();
		private int foodHeight = imageview1.getMeasuredHeight();
		private int bombWidth = imageview2.getMeasuredWidth();
		private int bombHeight = imageview2.getMeasuredHeight();
		
		/**
		 * Base tail width; each segment adds up to len on top before the 1.6 scale.
		 */
		private int tailThickness = (int)DipRound(50);
		
		private Paint ballPaint = new Paint();
		private Paint blurPaint = new Paint();
		private Paint tailPaint = new Paint();
		
		public LoopView(final Context context) {
			super(context);
			
			ballPaint.setAntiAlias(true);
			ballPaint.setDither(true);
			ballPaint.setStyle(Paint.Style.FILL);
			ballPaint.setStrokeJoin(Paint.Join.ROUND);
			ballPaint.setStrokeCap(Paint.Cap.ROUND);
			
			blurPaint.setAntiAlias(true);
			blurPaint.setDither(true);
			blurPaint.setStyle(Paint.Style.FILL);
			blurPaint.setStrokeJoin(Paint.Join.ROUND);
			blurPaint.setStrokeCap(Paint.Cap.ROUND);
			
			tailPaint.setAntiAlias(true);
			tailPaint.setDither(true);
			tailPaint.setStyle(Paint.Style.FILL);
			tailPaint.setStrokeJoin(Paint.Join.ROUND);
			tailPaint.setStrokeCap(Paint.Cap.ROUND);
			
			ballPaint.setARGB(255, 255, 255, 255);
			// A solid white ball with a partly transparent white copy for the motion smear.
			blurPaint.setARGB(190, 255, 255, 255);
			reset = true;
		}

		@Override
		protected void onDraw(Canvas c) {
			if (reset) {
				reset = false;
				// The start position lies between two ball diameters and half the container on
				// each axis. randomInt needs containerRight / 2 and containerBottom / 2 to be at
				// least 2 * ballRadius.
				currX = (int)(randomInt((int)(ballRadius * 2), (int)(containerRight / 2)));
				currY = (int)(randomInt((int)(ballRadius * 2), (int)(containerBottom / 2)));
			}
			// Movement runs only while unpaused; drawing and the hit tests below still run while
			// paused.
			if (!pause) {
				if (type.equals("survival")) {
					// In survival mode the floor sits a water height higher, and touching it ends
					// the round through Died.
					bottom = (int)(containerBottom - waterHeight);
				}
				else {
					bottom = (int)containerBottom;
				}
				
				// Wall tests use the box's left edge, so the right wall is hit when currX passes
				// containerRight minus the diameter.
				if (currX > containerRight - ballRadius * 2) {
					
					// Taking the absolute value rather than negating means a ball still past the
					// wall on the next frame keeps heading back instead of flipping again.
					xspeed = -Math.abs(xspeed);
					
					updateColors();
					
				}
				if (currX < 0) {
					
					xspeed = Math.abs(xspeed);
					
					updateColors();
					
				}
				// Floor rebound: the new upward push is the pull plus the current fall speed plus
				// 5. Falling at yspeed 20 with posyspeed 27.5 gives negyspeed 52.5, and the next
				// step is 27.5 - 52.5 × 0.982, about -24.1, upward.
				if (currY > bottom - ballRadius * 2) {
					
					newY = bottom - ballRadius;
					
					negyspeed = posyspeed + yspeed + 5;
					updateColors();
					
					if (type.equals("survival")) {
						Died();
					}
					
				}
				// At the ceiling the push drops to 15, which decays to 14.73 before use, so the
				// ball turns down whenever posyspeed exceeds that.
				if (currY < 0) {
					
					newY = 0;
					
					negyspeed = 15;
					updateColors();
					
				}
				
				// With speed 27.5 px, a tap sets negyspeed to 55: the first step is 27.5 - 54.01 =
				// -26.51, and the ball keeps rising for about 38 frames, until 55 × 0.982^n falls
				// below 27.5.
				negyspeed = negyspeed * 0.982;
				yspeed = posyspeed - negyspeed;
				// Horizontal speed loses 0.5% per frame, so a start of ±10 halves in about 138
				// frames.
				xspeed = xspeed * 0.995;
				currX += xspeed;
				currY += yspeed;
				// tailX and tailY form a ring buffer of the last len ball centres, and index is the
				// slot written this frame. A stored 0 counts as an unwritten slot and is skipped
				// when drawing.
				index = frameCount % len;
				tailX[index] = currX + ballRadius;
				tailY[index] = currY + ballRadius;
				
				// About once a second at 60 frames per second, this lets checkBombAndMusic replace an
				// expired bomb and keep the music going.
				if (frameCount % 60 == 0) {
					checkBombAndMusic();
				}
				frameCount++;
				
			}
			tailPaint.setARGB(255, colorRed, colorGreen, colorBlue);
			// Draws a segment from each filled slot to the next, skipping the slot just written.
			// Width grows with recency: with len 20 and index 5, the segment from slot 4 gets d =
			// 20 - 21 % 20 = 19 and the one from slot 6 gets d = 1. The i = len - 1 segment is
			// skipped because slot len is 0.
			for (int i = 0; i < len; i++) {
				if (tailX[i] != 0 && tailX[i + 1] != 0 && tailX[0] != 0 && i != index) {
					d = len - (len - i + index) % len;
					d = tailThickness + d;
					tailPaint.setStrokeWidth((float)(d * 1.6));
					c.drawLine(tailX[i], tailY[i], tailX[i + 1], tailY[i + 1], tailPaint);
					
					// The wrap-around segment joining slot len - 1 to slot 0 is drawn here, since
					// the loop never reaches it.
					if (index != len - 1 && tailX[len - 1] != 0 && tailX[0] != 0) {
						d = len - (index + len) % len;
						d = tailThickness - 1 + d;
						tailPaint.setStrokeWidth((float)(d * 1.6));
						c.drawLine(tailX[0], tailY[0], tailX[len - 1], tailY[len - 1], tailPaint);
					}
				}
			}
			// A translucent circle placed about halfway toward the last frame's centre trails the
			// ball as a blur.
			c.drawCircle((float)(currX - (currX - lastX) / 2 + ballRadius / 2), (float)(currY - (currY - lastY) / 2 + ballRadius / 2), ballRadius, blurPaint);
			c.drawCircle((float)(currX + ballRadius), (float)(currY + ballRadius), ballRadius, ballPaint);
			// lastX and lastY keep the centre, not the corner, for the next frame's blur.
			lastX = currX + ballRadius;
			lastY = currY + ballRadius;
			
			// While paused frameCount does not advance, so the hit tests run on every paused frame
			// or on none.
			if (frameCount % 4 == 0) {
				ballRect.set(currX, currY, currX + (ballRadius * 2), currY + (ballRadius * 2));
				// Food and bomb boxes use screen positions, adding the layout top back onto the Y
				// translations.
				foodRect.set(foodX, foodY + imageview1.getTop(), foodX + foodWidth, foodY + imageview1.getTop() + foodHeight);
				// When Rect.intersect returns true it replaces ballRect with the overlap, so after a
				// food hit the bomb test below uses that smaller rectangle.
				if (ballRect.intersect(foodRect)) {
					// Food gives 10 to 20 points to the current mode's score; Count then animates
					// the display up to it.
					points = randomInt(10, 20);
					switch (type) {
						case "free":
							score = score + points;
							Count(score, "+");
							break;
						case "time":
							timeScore = timeScore + points;
							Count((int)(timeScore), "+");
							break;
						case "survival":
							survivalScore = survivalScore + points;
							Count(survivalScore, "+");
							break;
					}
					
					food.create();
					Plop(textview1);
					
				}
				bombRect.set(bombX, bombY, bombX + bombWidth, bombY + bombHeight);
				if (ballRect.intersect(bombRect)) {
					// Hits count only once the bomb has finished moving, since bombX and bombY
					// already hold its destination.
					if (!bombXAnimator.isRunning()) {
						if (bombIsCoin) {
							// A coin adds 100 to 150 points.
							int num = randomInt(100, 150);
							switch (type) {
								case "free":
									score = (int)(score + num);
									Count(score, "+");
									break;
								case "time":
									timeScore = timeScore + num;
									Count(timeScore, "+");
									break;
								case "survival":
									survivalScore = survivalScore + num;
									Count(survivalScore, "+");
									break;
							}
							Fade(linear1);
						}
						else {
							// A bomb takes off 40 to 60 points, never below 0, or ends the run in survival mode.
							int num = -randomInt(40, 60);
							switch (type) {
								case "free":
									score = Math.max(0, score + num);
									Count(score, "-");
									break;
								case "time":
									timeScore = Math.max(0, timeScore + num);
									Count(timeScore, "-");
									break;
								case "survival":
									Died();
									break;
							}
							Fade(linear1);
						}
						// Any counted hit, coin or bomb, sends the bomb to a new spot and restarts
						// the bar.
						bomb.create();
					}
				}
				// Food that overlaps the bomb is moved elsewhere.
				if (foodRect.intersect(bombRect)) {
					food.create();
				}
			}
			// Requests another draw at once, which keeps onDraw running as the frame loop.
			invalidate();
		}
		
	}
	
	/**
	 * Creates a new player only when the music setting is on; otherwise mp keeps its old value.
	 */
	private void chooseMusic() {
		if (data.getString("settings_music", "").equals("on")) {
			mp = MediaPlayer.create(getApplicationContext(), R.raw.bgm);
		}
	}
	
	/**
	 * A tap sets the upward push to twice speed and resets the horizontal speed to (int) speed /
	 * 3.5 in the current direction, leftward when xspeed is 0. With speed 27.5 that is 27 / 3.5,
	 * about 7.71.
	 */
	private void Click() {
		if (!pause) {
			negyspeed = 2.0 * speed;
			if (xspeed > 0) {
				xspeed = ((int)(speed) / 3.5);
			}
			else {
				xspeed = -((int)(speed) / 3.5);
			}
			
		}
	}
	
	/**
	 * Lowers the volume by 0.02 every 20 ms. Starting from 1, that is about 50 steps, or one
	 * second, before pausing and releasing the player.
	 */
	private void fade() {
		if (mp != null) {
			level = level - 0.02;
			mp.setVolume((float) level, (float) level);
			
			if (level < 0) {
				mp.pause();
				mp.release();
			}
			else {
				fadeRunnable = new Runnable() {
					@Override
					public void run() {
						fade();
					}
				};
				fadeHandler.postDelayed(fadeRunnable, 20);
			}
		}
	}
	
	/**
	 * Converts d / 4 dp to pixels for the current screen: at density 2, DipRound(60) is 15 dp, or
	 * 30 px.
	 */
	private float DipRound(final float d) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d / 4, getApplicationContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Begins a round: reset makes onDraw choose a new start position, and restart places food and
	 * bomb.
	 */
	private void Start() {
		reset = true;
		pause = false;
		imageview3.setImageResource(R.drawable.pause);
		restart();
		// Shows the stored total; time and survival modes overwrite it with 0 after this.
		textview1.setText(data.getString("score", ""));
	}
	
	private void toast(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Briefly dims the view to 0.3 alpha and brings it back, as feedback for a coin or bomb hit.
	 */
	private void Fade(View view) {
		android.view.animation.AlphaAnimation fade2 = new android.view.animation.AlphaAnimation(1.0f, 0.3f);
		fade2.setDuration(300);
		fade2.setStartOffset(0);
		fade2.setFillAfter(true);
		view.startAnimation(fade2);
		android.view.animation.AlphaAnimation fade3 = new android.view.animation.AlphaAnimation(0.3f, 1.0f);
		fade3.setDuration(300);
		fade3.setStartOffset(300);
		fade3.setFillAfter(true);
		view.startAnimation(fade3);
	}
	
	/**
	 * Pulses a view to 1.2 times its size and back, using the shared scale animators.
	 */
	private void Plop(View view) {
		scaleXAnimator.setTarget(view);
		scaleXAnimator.setPropertyName("scaleX");
		scaleXAnimator.setFloatValues(1, 1.2f);
		scaleXAnimator.setDuration(100);
		scaleXAnimator.setInterpolator(new LinearInterpolator());
		// Reversing with one repeat, the view grows to 1.2 and back in 200 ms.
		scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		scaleXAnimator.setRepeatCount(1);
		scaleXAnimator.start();
		
		scaleYAnimator.setTarget(view);
		scaleYAnimator.setPropertyName("scaleY");
		scaleYAnimator.setFloatValues(1, 1.2f);
		scaleYAnimator.setDuration(100);
		scaleYAnimator.setInterpolator(new LinearInterpolator());
		scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		scaleYAnimator.setRepeatCount(1);
		scaleYAnimator.start();
	}
	
	/**
	 * Slides both wave images left by one screen width every 2 s and restarts, so the waves scroll
	 * without end; the second image starts 1 px further left.
	 */
	private void WaterAnimation() {
		waterAnimatorLeft.setTarget(imageview4);
		waterAnimatorLeft.setPropertyName("translationX");
		waterAnimatorLeft.setFloatValues(0, 0 - width);
		waterAnimatorLeft.setDuration(2000);
		waterAnimatorLeft.setRepeatMode((int)(ObjectAnimator.RESTART));
		waterAnimatorLeft.setRepeatCount((int)(ObjectAnimator.INFINITE));
		waterAnimatorLeft.setInterpolator(new LinearInterpolator());
		waterAnimatorLeft.start();
		
		waterAnimatorRight.setTarget(imageview5);
		waterAnimatorRight.setPropertyName("translationX");
		waterAnimatorRight.setFloatValues(-1, -1 - width);
		waterAnimatorRight.setDuration(2000);
		waterAnimatorRight.setRepeatMode((int)(ObjectAnimator.RESTART));
		waterAnimatorRight.setRepeatCount((int)(ObjectAnimator.INFINITE));
		waterAnimatorRight.setInterpolator(new LinearInterpolator());
		waterAnimatorRight.start();
	}
	
	/**
	 * Shows the game views again and sets the starting motion: pull at speed, an upward push of 45
	 * to 55, and xspeed of 10 - 0 or 10 - 20, so 10 right or 10 left.
	 */
	private void restart() {
		imageview3.setEnabled(true);
		imageview1.setVisibility(View.VISIBLE);
		imageview2.setVisibility(View.VISIBLE);
		imageview3.setVisibility(View.VISIBLE);
		linear8.setVisibility(View.VISIBLE);
		posyspeed = speed;
		xspeed = 10 - (randomInt(0, 1) * 20);
		negyspeed = randomInt(45, 55);
		food.create();
		bomb.create();
		// Only the first round adds the LoopView; later rounds reuse it through the reset flag.
		if (first) {
			first = false;
			GameLoop();
		}
	}
	
	/**
	 * Ends a survival round: its score is added to the running total, highscore2 is raised if
	 * beaten, and the finish dialog opens.
	 */
	private void Died() {
		int num = Integer.parseInt(data.getString("score", "")) + survivalScore;
		data.edit().putString("score", num + "").apply();
		if (survivalScore > Integer.parseInt(data.getString("highscore2", ""))) {
			data.edit().putString("highscore2", survivalScore + "").apply();
		}
		_reset_all(1);
	}
	
	/**
	 * Builds the mode menu over the game. Each button shrinks on press, grows back on release, and
	 * on click closes the dialog and starts its mode; the options icon opens OptionsActivity.
	 */
	private void MenuDialog() {
		Fullscreen();
		textview1.setText(data.getString("score", ""));
		// modeChosen tells the dismiss listener whether a mode button closed the dialog. Any other
		// dismissal exits the app.
		modeChosen = false;
		// Transparent, undimmed and not closed by an outside tap, so the game stays visible behind
		// it.
		final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
		dialog.getWindow().setDimAmount(0);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		View inflate = (getLayoutInflater().inflate(R.layout.choose, null));
		dialog.setView(inflate);
		
		// These locals shadow the activity fields of the same names and refer to views inside the
		// dialog layout.
		final LinearLayout linear1 = (LinearLayout) inflate.findViewById(R.id.linear1);
		final TextView textview1 = (TextView) inflate.findViewById(R.id.textview1);
		final ImageView optionsButton = (ImageView) inflate.findViewById(R.id.imageview1);
		final Button freeButton = (Button) inflate.findViewById(R.id.button1);
		final Button timeButton = (Button) inflate.findViewById(R.id.button2);
		final Button survivalButton = (Button) inflate.findViewById(R.id.button3);

		linear1.setBackgroundColor(Color.TRANSPARENT);
		
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.BOLD);
		textview1.setLetterSpacing(0.2f);
		
		freeButton.setLetterSpacing(0.3f);
		// The buttons take the lightened colour of the last bounce.
		RoundRGB(freeButton, colorRed, colorGreen, colorBlue);
		
		freeButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.BOLD);
		timeButton.setLetterSpacing(0.3f);
		RoundRGB(timeButton, colorRed, colorGreen, colorBlue);
		
		timeButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.BOLD);
		survivalButton.setLetterSpacing(0.3f);
		
		RoundRGB(survivalButton, colorRed, colorGreen, colorBlue);
		
		survivalButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.BOLD);
		
		// Touch handlers return false, so the button's click listener still runs after the scale
		// effect.
		freeButton.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					scaleXAnimator.setTarget(freeButton);
					scaleXAnimator.setDuration(300);
					scaleXAnimator.setPropertyName("scaleX");
					scaleXAnimator.setFloatValues(1.0f, 0.9f);
					scaleXAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.start();
					scaleYAnimator.setTarget(freeButton);
					scaleYAnimator.setDuration(300);
					scaleYAnimator.setPropertyName("scaleY");
					scaleYAnimator.setFloatValues(1.0f, 0.9f);
					scaleYAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.setRepeatCount(0);
					scaleYAnimator.start();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scaleXAnimator.setTarget(freeButton);
					scaleXAnimator.setDuration(300);
					scaleXAnimator.setPropertyName("scaleX");
					scaleXAnimator.setFloatValues(0.9f, 1.0f);
					scaleXAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.start();
					scaleYAnimator.setTarget(freeButton);
					scaleYAnimator.setDuration(300);
					scaleYAnimator.setPropertyName("scaleY");
					scaleYAnimator.setFloatValues(0.9f, 1.0f);
					scaleYAnimator.setInterpolator(new DecelerateInterpolator());
					scaleYAnimator.setRepeatCount(0);
					scaleYAnimator.start();
				}
				return false;
			}
		});
		timeButton.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					scaleXAnimator.setTarget(timeButton);
					scaleXAnimator.setDuration(300);
					scaleXAnimator.setPropertyName("scaleX");
					scaleXAnimator.setFloatValues(1.0f, 0.9f);
					scaleXAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.start();
					scaleYAnimator.setTarget(timeButton);
					scaleYAnimator.setDuration(300);
					scaleYAnimator.setPropertyName("scaleY");
					scaleYAnimator.setFloatValues(1.0f, 0.9f);
					scaleYAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.setRepeatCount(0);
					scaleYAnimator.start();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scaleXAnimator.setTarget(timeButton);
					scaleXAnimator.setDuration(300);
					scaleXAnimator.setPropertyName("scaleX");
					scaleXAnimator.setFloatValues(0.9f, 1.0f);
					scaleXAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.start();
					scaleYAnimator.setTarget(timeButton);
					scaleYAnimator.setDuration(300);
					scaleYAnimator.setPropertyName("scaleY");
					scaleYAnimator.setFloatValues(0.9f, 1.0f);
					scaleYAnimator.setInterpolator(new DecelerateInterpolator());
					scaleYAnimator.setRepeatCount(0);
					scaleYAnimator.start();
				}
				return false;
			}
		});
		survivalButton.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					scaleXAnimator.setTarget(survivalButton);
					scaleXAnimator.setDuration(300);
					scaleXAnimator.setPropertyName("scaleX");
					scaleXAnimator.setFloatValues(1.0f, 0.9f);
					scaleXAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.start();
					scaleYAnimator.setTarget(survivalButton);
					scaleYAnimator.setDuration(300);
					scaleYAnimator.setPropertyName("scaleY");
					scaleYAnimator.setFloatValues(1.0f, 0.9f);
					scaleYAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.setRepeatCount(0);
					scaleYAnimator.start();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scaleXAnimator.setTarget(survivalButton);
					scaleXAnimator.setDuration(300);
					scaleXAnimator.setPropertyName("scaleX");
					scaleXAnimator.setFloatValues(0.9f, 1.0f);
					scaleXAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.start();
					scaleYAnimator.setTarget(survivalButton);
					scaleYAnimator.setDuration(300);
					scaleYAnimator.setPropertyName("scaleY");
					scaleYAnimator.setFloatValues(0.9f, 1.0f);
					scaleYAnimator.setInterpolator(new DecelerateInterpolator());
					scaleYAnimator.setRepeatCount(0);
					scaleYAnimator.start();
				}
				return false;
			}
		});
		optionsButton.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					scaleXAnimator.setTarget(optionsButton);
					scaleXAnimator.setDuration(300);
					scaleXAnimator.setPropertyName("scaleX");
					scaleXAnimator.setFloatValues(1.0f, 0.9f);
					scaleXAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.start();
					scaleYAnimator.setTarget(optionsButton);
					scaleYAnimator.setDuration(300);
					scaleYAnimator.setPropertyName("scaleY");
					scaleYAnimator.setFloatValues(1.0f, 0.9f);
					scaleYAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.setRepeatCount(0);
					scaleYAnimator.start();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scaleXAnimator.setTarget(optionsButton);
					scaleXAnimator.setDuration(300);
					scaleXAnimator.setPropertyName("scaleX");
					scaleXAnimator.setFloatValues(0.9f, 1.0f);
					scaleXAnimator.setInterpolator(new DecelerateInterpolator());
					scaleXAnimator.start();
					scaleYAnimator.setTarget(optionsButton);
					scaleYAnimator.setDuration(300);
					scaleYAnimator.setPropertyName("scaleY");
					scaleYAnimator.setFloatValues(0.9f, 1.0f);
					scaleYAnimator.setInterpolator(new DecelerateInterpolator());
					scaleYAnimator.setRepeatCount(0);
					scaleYAnimator.start();
				}
				return false;
			}
		});
		optionsButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				intent.setClass(getApplicationContext(), OptionsActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		freeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting modeChosen marks this dismissal as a mode choice, so the dismiss
				// listener does not exit the app.
				dialog.dismiss();
				dialogVisible = false;
				modeChosen = true;
				// A new Modus is used here while the finish dialog uses the modus field; Modus
				// holds no state of its own, so both act the same.
				new Modus().free();
			}
		});
		timeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				dialogVisible = false;
				modeChosen = true;
				new Modus().time();
			}
		});
		survivalButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				dialogVisible = false;
				modeChosen = true;
				new Modus().survival();
			}
		});
		// Shows the dialog only if one is not already open, then marks it open.
		if (!dialogVisible) {
			dialog.show();
		}
		dialogVisible = true;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(final DialogInterface dialog) {
				dialogVisible = false;
				if (!modeChosen) {
					finishAffinity();
				}
			}
		});
	}
	
	
	/**
	 * End-of-round dialog: back returns to the mode menu and repeat starts the same mode again.
	 */
	private void FinishDialog() {
		Fullscreen();
		modeChosen = false;
		final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
		dialog.getWindow().setDimAmount(0);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		View inflate = (getLayoutInflater().inflate(R.layout.score, null));
		dialog.setView(inflate);
		
		final LinearLayout linear1 = (LinearLayout) inflate.findViewById(R.id.linear1);
		final TextView textview1 = (TextView) inflate.findViewById(R.id.textview1);
		final ImageView back = (ImageView) inflate.findViewById(R.id.back);
		final ImageView repeat = (ImageView)inflate.findViewById(R.id.repeat);

		linear1.setBackgroundColor(Color.TRANSPARENT);
		
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.BOLD);
		textview1.setLetterSpacing(0.2f);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
				MenuDialog();
			}
		});
		repeat.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
				
				// type still holds the finished round's mode.
				switch (type) {
					case "free":
						modus.free();
						break;
					case "time":
						modus.time();
						break;
					case "survival":
						modus.survival();
						break;
				}
			}
		});
		if (!finishDialogVisible) {
			dialog.show();
		}
		finishDialogVisible = true;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(final DialogInterface dialog) {
				finishDialogVisible = false;
			}
		});
	}
	
	/**
	 * Mode starters; each sets type, sets up its mode's score, starts the round and then shows the
	 * mode's own labels.
	 */
	private class Modus {
		private void free() {
			type = "free";
			// Free mode plays on the stored running total, the same "score" value the other modes
			// add to.
			score = Integer.parseInt(data.getString("score", ""));
			textview1.setText(data.getString("score", ""));
			Start();
			Fullscreen();
		}
		
		private void time() {
			type = "time";
			timeScore = 0;
			textview4.setText(getString(R.string.mainHighscore) + data.getString("highscore", ""));
			Start();
			// Set after Start; timer then shows 60 first and ends the round about 60 s later.
			remainingSeconds = 60;
			textview1.setText("0");
			timer();
			textview4.setVisibility(View.VISIBLE);
			textview5.setVisibility(View.VISIBLE);
			Fullscreen();
		}
		
		private void survival() {
			type = "survival";
			survivalScore = 0;
			Start();
			// Starts the wave scroll and shows the water views.
			WaterAnimation();
			textview1.setText("0");
			water.setVisibility(View.VISIBLE);
			textview4.setVisibility(View.VISIBLE);
			textview4.setText(getString(R.string.mainHighscore) + data.getString("highscore2", ""));
			Fullscreen();
		}
	}
	
	/**
	 * Hides the status and navigation bars in sticky immersive mode; called again after each
	 * dialog and mode start.
	 */
	private void Fullscreen() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
	
	
	/**
	 * Moves the score display one step every 15 ms toward num. Going up, only the text changes:
	 * 100 shown with a target of 115 takes 15 steps, or 225 ms. Going down, each step also writes
	 * the mode's score field.
	 */
	private void Count(final int num, final String sign) {
		// textview1 must hold a plain integer, or parseInt throws NumberFormatException.
		current = (int)(Integer.parseInt(textview1.getText().toString()));
		if (sign.equals("+")) {
			if (current < num) {
				textview1.setText(String.valueOf(current + 1));
				countUpRunnable = new Runnable() {
					@Override
					public void run() {
						if (countTarget.equals(sign + num)) {
							Count(num, sign);
						}
					}
				};
				countUpHandler.postDelayed(countUpRunnable, 15);
			}
		}
		else {
			if (sign.equals("-")) {
				if (current > num) {
					if (current > 0) {
						switch (type) {
							case "free":
								score = current - 1;
								textview1.setText(String.valueOf(score));
								break;
							case "time":
								timeScore = current - 1;
								textview1.setText(String.valueOf((int)(timeScore)));
								break;
							case "survival":
								survivalScore = current - 1;
								textview1.setText(String.valueOf(survivalScore));
								break;
						}
					}
					countDownRunnable = new Runnable() {
						@Override
						public void run() {
							if (countTarget.equals(sign + num)) {
								Count(num, sign);
							}
						}
					};
					countDownHandler.postDelayed(countDownRunnable, 15);
				}
			}
		}
		// The latest target is recorded after the next step is posted. Each pending step continues
		// only while countTarget still equals its own sign and target, so a newer Count call quietly
		// ends the older chain.
		countTarget = sign + num;
	}
	
	
	/**
	 * All three buttons share buttonBackground, so they always show the same colour.
	 */
	private void RoundRGB(View view, int red, int green, int blue) {
		buttonBackground.setColor(Color.rgb((int)red, (int)green, (int)blue));
		buttonBackground.setCornerRadius(180);
		view.setBackground(buttonBackground);
		view.setStateListAnimator(null);
	}
	
	
	/**
	 * Restarts the bar countdown from full on each call.
	 */
	private void LineAnimation() {
		lineAnimator.setTarget(linear9);
		lineAnimator.setPropertyName("translationX");
		lineAnimator.setFloatValues(0, (float)-lineWidth);
		lineAnimator.setDuration(8000);
		lineAnimator.setInterpolator(new LinearInterpolator());
		lineAnimator.start();
	}
	
	/**
	 * Gives a view a rounded fill; num goes through DipRound, so 90 becomes a 22.5 dp radius.
	 */
	private void round(View view, double num, String color) {
		GradientDrawable gradient = new GradientDrawable();
		gradient.setColor(Color.parseColor(color));
		gradient.setCornerRadius(DipRound((int)num));
		gradient.setStroke(0, Color.parseColor("#9E9E9E"));
		view.setBackground(gradient);
	}
	
	/**
	 * Shows the seconds left, counts down once per second and reposts itself; while paused it
	 * keeps reposting without counting. Starting at 60 it shows 60 down to 1, and the tick after
	 * that ends the round.
	 */
	private void timer() {
		if (!pause) {
			textview5.setText(remainingSeconds + "s");
			remainingSeconds -= 1;
		}
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				if (remainingSeconds > 0) {
					timer();
				}
				else {
					// Ends a time round: raises highscore if beaten, adds timeScore to the running
					// total and opens the finish dialog.
					if (timeScore > Integer.parseInt(data.getString("highscore", ""))) {
						data.edit().putString("highscore", timeScore + "").apply();
					}
					int num = Integer.parseInt(data.getString("score", "")) + timeScore;
					data.edit().putString("score", num + "").apply();
					_reset_all(1);
				}
			}
		};
		timerHandler.postDelayed(timerRunnable, 1000);
	}
	
	/**
	 * Stops the round and opens the menu when _dialog is 0, otherwise the finish dialog.
	 */
	private void _reset_all(final int _dialog) {
		// pause is cleared so performClick takes the pausing branch of the toggle, leaving pause
		// true with the bar and bomb animators paused and the play icon showing.
		pause = false;
		imageview3.performClick();
		// The pause button stays disabled until restart enables it again.
		imageview3.setEnabled(false);
		imageview1.setVisibility(View.INVISIBLE);
		imageview2.setVisibility(View.INVISIBLE);
		imageview3.setVisibility(View.INVISIBLE);
		textview4.setVisibility(View.INVISIBLE);
		textview5.setVisibility(View.INVISIBLE);
		water.setVisibility(View.GONE);
		linear8.setVisibility(View.INVISIBLE);
		remainingSeconds = 0;
		// A pending countdown tick would end the round a second time, or run beside a new one.
		timerHandler.removeCallbacks(timerRunnable);
		if (_dialog == 0) {
			MenuDialog();
		}
		else {
			FinishDialog();
		}
	}
	
	/**
	 * Only free mode writes its score back here; the other modes add theirs when the round ends.
	 */
	void save() {
		if (type.equals("free")) {
			data.edit().putString("score", score + "").apply();
		}
	}
	
	/**
	 * Runs every 60 unpaused frames and once after layout. Replaces the bomb once the bar has
	 * fully slid out, and keeps the background music going or stops it depending on the setting.
	 */
	private void checkBombAndMusic() {
		if (visible) {
			if (!pause && linear9.getTranslationX() <= -lineWidth) {
				bomb.create();
			}
			if (music) {
				once = true;
				// Restarts the music when it has stopped or is within 50 ms of its end, creating a
				// fresh player each time and releasing the old one.
				if (mp == null || !mp.isPlaying() || mp.getCurrentPosition() > mp.getDuration() - 50) {
					if (mp != null) {
						mp.release();
					}
					chooseMusic();
					mp.start();
				}
			}
			else {
				// Music is off: a player that is still playing is stopped and reset, once.
				if (once) {
					once = false;
					if (mp != null) {
						if (mp.isPlaying()) {
							mp.stop();
							mp.reset();
						}
					}
				}
			}
		}
	}
}
