/*
 * Splash screen that pops in a logo, optionally turns its background black from a stored setting,
 * then opens MainActivity after 1500 ms or on the first touch, whichever comes first. Both paths
 * go through startApp, and the shared started flag keeps the second from launching again.
 */
package com.my.bounce;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StartActivity extends AppCompatActivity {
	
	/**
	 * Set only by startApp and read by the touch listener and the delayed timer, so only the first
	 * of the two launches MainActivity.
	 */
	private boolean started=false;
	
	private SharedPreferences data;
	private ObjectAnimator oa = new ObjectAnimator();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private ImageView imageview1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		initialize(savedInstanceState);
		initializeLogic();
		
		linear1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
						// As with the timer, started keeps a touch from launching MainActivity again.
						if (!started) {
							startApp();
						}
					// Returning false leaves the touch unconsumed, so the view's own touch
					// handling still runs after the launch.
					return false;
				}
			});
	}

	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// finishAffinity closes this activity and the activities below it in its task that share
		// its affinity, rather than just this screen.
		finishAffinity();
	}

	private void initialize(Bundle savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		
	}

	private void initializeLogic() {
		data = getSharedPreferences("data", Activity.MODE_PRIVATE);
		// A missing key yields the default "", which is not "on", so the layout's own background
		// stays unless the setting is exactly "on".
		if (data.getString("settings_color_black", "").equals("on")) {
			linear1.setBackgroundColor(0xFF000000);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				getWindow().setNavigationBarColor(Color.parseColor("#000000"));
			} catch (Exception e) {

			}
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// A touch may already have launched MainActivity, and this check keeps the timer
				// from launching it a second time, or after back has closed the app.
				if (!started && !isFinishing()) {
					startApp();
				}
			}
		}, 1500);
		// Hidden until the animation starts 100 ms later, so the logo never shows at full size
		// before popping in.
		imageview1.setAlpha(0f);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				imageview1.setAlpha(1f);
				// The scale and alpha animators run together for 700 ms. The overshoot
				// interpolator carries the scale briefly past 1 before it settles at 1, so the pop
				// ends about 800 ms after creation, before the 1500 ms launch.
				ObjectAnimator scaleXAnimator = new ObjectAnimator();
				scaleXAnimator.setTarget(imageview1);
				scaleXAnimator.setPropertyName("scaleX");
				scaleXAnimator.setFloatValues(0,1);
				scaleXAnimator.setDuration(700);
				scaleXAnimator.setInterpolator(new OvershootInterpolator());
				scaleXAnimator.start();
				ObjectAnimator scaleYAnimator = new ObjectAnimator();
				scaleYAnimator.setTarget(imageview1);
				scaleYAnimator.setPropertyName("scaleY");
				scaleYAnimator.setFloatValues(0,1);
				scaleYAnimator.setDuration(700);
				scaleYAnimator.setInterpolator(new OvershootInterpolator());
				scaleYAnimator.start();
				ObjectAnimator alphaAnimator = new ObjectAnimator();
				alphaAnimator.setTarget(imageview1);
				alphaAnimator.setPropertyName("alpha");
				alphaAnimator.setFloatValues(0,1);
				alphaAnimator.setDuration(700);
				alphaAnimator.setInterpolator(new OvershootInterpolator());
				alphaAnimator.start();
			}
		}, 100);
		android.graphics.drawable.GradientDrawable linear2In = new android.graphics.drawable.GradientDrawable();
		// The fill is fully transparent and the stroke width is 0, so this drawable only supplies
		// the rounded outline that setClipToOutline clips to.
		linear2In.setColor(Color.parseColor("#00FFFFFF"));
		linear2In.setCornerRadius(DipRound(20));
		linear2In.setStroke(0, Color.parseColor("#9E9E9E"));
		linear2.setBackground(linear2In);
		// Immersive sticky fullscreen: hide status and navigation bars
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                linear2.setClipToOutline(true);
	}
	
        /**
         * Divides by 4 before the dip-to-pixel conversion. For example, DipRound(20) becomes 5 dp,
         * which is 15 px at density 3.
         */
        public float DipRound(float dp){
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp/4, getApplicationContext().getResources().getDisplayMetrics() );
}
	
	private void startApp() {
		// Set before startActivity so a touch or timer that fires afterwards already sees it.
		started = true;
		Intent start = new Intent();
		start.setClass(getApplicationContext(), MainActivity.class);
		startActivity(start);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
