/*
 * Shows a scrollable credits and privacy screen with a floating bar on top, and lets the user send
 * a short message to Firebase. Scrolling feeds shared fields (scrollY, maxScroll, bounced) from
 * the scroll listener set up in initializeLogic into pollScroll, a loop on scrollHandler that
 * kicks the scroll view when it reaches an edge and then eases it back. The same listener raises
 * or lowers the bar's elevation and swaps the header text as the content passes textview1. Sending
 * writes the text to the Realtime Database under the build ID and a timestamp, and adds it to the
 * Firestore collection "rep". onCreate must run initialize before initializeLogic, and onDestroy
 * stops the poll loop and detaches the database listener.
 */
package com.my.bounce;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class CreditsActivity extends AppCompatActivity {
	
	private SharedPreferences data;
	
	private Button button1;
	private EditText edittext1;
	private ScrollView vscroll1;
	/**
	 * Created in initialize on the main thread, so every poll tick runs on the UI thread next to
	 * the scroll listener and the animators.
	 */
	private Handler scrollHandler;
	private ObjectAnimator bounceAnimator;
	private Random random;
	/**
	 * Largest scroll offset: child height minus viewport height. It stays 0 until the first scroll
	 * event, so pollScroll's test scrollY > maxScroll - 20 is true from the start.
	 */
	private int maxScroll;
	/**
	 * Holds the callback that is currently pending. Each tick replaces it before posting, so
	 * onDestroy can remove the one that is waiting.
	 */
	private Runnable scrollPoll;
	/**
	 * Written by onScrollChanged. oldScrollY below is the value the previous poll tick saw.
	 */
	private int scrollY;
	private int oldScrollY;
	private boolean bounced;
	/**
	 * Sign follows the scroll direction: positive when moving down. At the bottom a last delta of
	 * +10 gives a bounce to translationY -12, so the view is pushed up.
	 */
	private int oldSpeed;
	private ObjectAnimator settleAnimator;
	private LinearLayout linear_bar;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	private TextView textview6;
	private TextView textview7;
	private TextView textview8;
	private TextView textview9;
	private TextView textview10;
	private TextView textview11;
	private LinearLayout linear1;
	private TextView textview13;
	private TextView textview14;
	private TextView textview15;
	private LinearLayout linear15;
	private TextView textview16;
	private TextView textview17;
	private TextView textview18;
	private TextView textview31;
	private LinearLayout linear16;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	private HashMap<String, Object> messageMap = new HashMap<>();
	private String buildId = "";
	private String date = "";
	private String link = "";
	/**
	 * Starts at 1000, which matches neither 0 nor 1. The first scroll event therefore always fades
	 * the header and sets its text.
	 */
	private int indicator = 1000;
	
	/**
	 * Child path "message" at the database root, shared by the send handler and the child
	 * listener.
	 */
	private DatabaseReference message = _firebase.getReference("message");
	private ChildEventListener _message_child_listener;
	private Calendar cal = Calendar.getInstance();
	private Intent i = new Intent();
	/**
	 * Both animators are reused. Each start reconfigures and restarts the same instance rather
	 * than stacking new ones.
	 */
	private ObjectAnimator elevationAnimator = new ObjectAnimator();
	private ObjectAnimator headerAnimator = new ObjectAnimator();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be set before initialize looks up views. initializeLogic needs the views
		// and animators that initialize creates.
		setContentView(R.layout.credits);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		textview13 = (TextView) findViewById(R.id.textview13);
		textview14 = (TextView) findViewById(R.id.textview14);
		textview17 = (TextView) findViewById(R.id.textview17);
		textview18 = (TextView) findViewById(R.id.textview18);
		textview15 = (TextView) findViewById(R.id.textview15);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		linear15 = (LinearLayout) findViewById(R.id.linear15);
		textview16 = (TextView) findViewById(R.id.textview16);
		button1 = (Button) findViewById(R.id.button1);
		linear16 = (LinearLayout) findViewById(R.id.linear16);
		textview2 = (TextView) findViewById(R.id.textview2);
		textview3 = (TextView) findViewById(R.id.textview3);
		textview6 = (TextView) findViewById(R.id.textview6);
		textview7 = (TextView) findViewById(R.id.textview7);
		textview8 = (TextView) findViewById(R.id.textview8);
		textview9 = (TextView) findViewById(R.id.textview9);
		textview10 = (TextView) findViewById(R.id.textview10);
		textview11 = (TextView) findViewById(R.id.textview11);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		linear_bar = (LinearLayout) findViewById(R.id.linear_bar);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview31 = (TextView) findViewById(R.id.textview31);
		data = getSharedPreferences("data", Activity.MODE_PRIVATE);
		scrollHandler = new Handler();
		bounceAnimator = new ObjectAnimator();
		settleAnimator = new ObjectAnimator();
		random = new Random();
		
		edittext1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				// Empty text moves the button and textview31 down to 200 and fades the button out.
				// Any other text brings them to 80 and 50 and fades the button in. Moves and fades
				// start from the current values, so a reversal mid-animation does not jump.
				if (edittext1.getText().toString().length() == 0) {
					ObjectAnimator buttonMove = new ObjectAnimator();
					buttonMove.setTarget(button1);
					buttonMove.setPropertyName("translationY");
					buttonMove.setFloatValues(button1.getTranslationY(), 200);
					buttonMove.setDuration(300);
					buttonMove.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
					buttonMove.start();
					ObjectAnimator buttonFade = new ObjectAnimator();
					buttonFade.setTarget(button1);
					buttonFade.setPropertyName("alpha");
					buttonFade.setFloatValues(button1.getAlpha(), 0);
					buttonFade.setDuration(300);
					buttonFade.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
					buttonFade.start();
					ObjectAnimator textMove = new ObjectAnimator();
					textMove.setTarget(textview31);
					textMove.setPropertyName("translationY");
					textMove.setFloatValues(textview31.getTranslationY(), 200);
					textMove.setDuration(300);
					textMove.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
					textMove.start();
				}
				else {
					ObjectAnimator buttonMove = new ObjectAnimator();
					buttonMove.setTarget(button1);
					buttonMove.setPropertyName("translationY");
					buttonMove.setFloatValues(button1.getTranslationY(), 80);
					buttonMove.setDuration(300);
					buttonMove.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
					buttonMove.start();
					ObjectAnimator buttonFade = new ObjectAnimator();
					buttonFade.setTarget(button1);
					buttonFade.setPropertyName("alpha");
					buttonFade.setFloatValues(button1.getAlpha(), 1);
					buttonFade.setDuration(300);
					buttonFade.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
					buttonFade.start();
					ObjectAnimator textMove = new ObjectAnimator();
					textMove.setTarget(textview31);
					textMove.setPropertyName("translationY");
					textMove.setFloatValues(textview31.getTranslationY(), 50);
					textMove.setDuration(300);
					textMove.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
					textMove.start();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				String rep = "sec0815".concat(data.getString("score", ""));
				cal = Calendar.getInstance();
				// Timestamp pattern yyyyMMdd_HHmmss in the device's default time zone and locale,
				// down to the second.
				date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(cal.getTime());
				// Realtime Database keys may not contain '.', so the dots in Build.ID are removed
				// before it is used as a path segment.
				buildId = Build.ID.replace(".", "");
				// messageMap is one shared map. Only "msg" is ever put, so each send overwrites the
				// previous message in it.
				messageMap.put("msg", edittext1.getText().toString());
				// Empty text is not sent, but the field is still cleared below.
				if (!edittext1.getText().toString().equals("")) {
					// Messages from devices with the same build ID group under one node, with one
					// child per second. Two sends within the same second hit the same path, and
					// updateChildren overwrites its "msg".
					message.child(buildId.concat("/".concat(date))).updateChildren(messageMap);
					// Firestore add creates a new document with a generated ID on every send, so
					// nothing here is overwritten.
					FirebaseFirestore.getInstance().collection("rep").add(messageMap);
				}
				// Clearing the field fires onTextChanged with empty text, which slides the button
				// down and fades it out again.
				edittext1.setText("");
			}
		});
		
		_message_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = snapshot.getKey();
				HashMap<String, Object> _childValue = snapshot.getValue(_ind);
			}
			
			@Override
			public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = snapshot.getKey();
				HashMap<String, Object> _childValue = snapshot.getValue(_ind);
			}
			
			@Override
			public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot snapshot) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = snapshot.getKey();
				HashMap<String, Object> _childValue = snapshot.getValue(_ind);
			}
			
			@Override
			public void onCancelled(DatabaseError error) {
				final int _errorCode = error.getCode();
				final String _errorMessage = error.getMessage();
				
			}
		};
		// The listener is attached to the "message" root until onDestroy. onChildAdded fires once
		// for every existing child as soon as it is attached.
		message.addChildEventListener(_message_child_listener);
	}
	
	/**
	 * Returns a value between _min and _max, both inclusive. For example ran(3, 5) is nextInt(3) +
	 * 3, giving 3, 4 or 5. If _max < _min the bound is zero or negative and nextInt throws
	 * IllegalArgumentException.
	 */
	private int ran(final int _min, final int _max) {
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	
	// Polls the scroll position and bounces the scroll view when it hits an edge.
	private void pollScroll() {
		// Change in scroll position since the previous tick, in pixels, computed before oldScrollY
		// is overwritten.
		final int delta = scrollY-oldScrollY;
		oldScrollY = scrollY;
		// Bounces at the very top, or once scrollY passes the largest scroll offset minus 20. The
		// kick uses oldSpeed, the last non-zero delta seen before this tick. For example, a last
		// delta of -15 px moves the view to translationY 18 over 130 ms.
		if (scrollY == 0 || scrollY > maxScroll - 20) {
			// bounced stays true until onScrollChanged clears it, so resting at an edge bounces
			// only once per scroll.
			if (!bounceAnimator.isRunning() && !bounced) {
				bounced = true;
				bounceAnimator.setTarget(vscroll1);
				bounceAnimator.setPropertyName("translationY");
				bounceAnimator.setFloatValues(0, (float)(-oldSpeed*1.2d));
				bounceAnimator.setDuration(130);
				bounceAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
				bounceAnimator.setRepeatCount(0);
				bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
				bounceAnimator.start();
			}
			else {
				// The settle only starts once no bounce is running, so the two never drive
				// translationY at the same time. It returns the view from wherever the bounce left
				// it to 0 over 300 ms.
				if (!settleAnimator.isRunning() && !bounceAnimator.isRunning()) {
					settleAnimator.setTarget(vscroll1);
					settleAnimator.setPropertyName("translationY");
					settleAnimator.setFloatValues(vscroll1.getTranslationY(), 0);
					settleAnimator.setDuration(300);
					settleAnimator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
					settleAnimator.setRepeatCount(0);
					settleAnimator.start();
				}
			}
		}
		// When the scroll stops against an edge the delta drops to 0. Skipping zeros keeps the
		// speed of the last moving tick for the bounce.
		if (delta!=0) {
			oldSpeed = delta;
		}
		// A new Runnable is made and stored on each tick, so scrollPoll always names the single
		// pending callback.
		scrollPoll = new Runnable() {
			@Override
			public void run() {
				pollScroll();
			}
		};
		// Each tick posts the next one about 1 ms later, until onDestroy removes it.
		scrollHandler.postDelayed(scrollPoll, 1);
	}
	
	private void initializeLogic() {
		// FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds, so content can
		// sit behind the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);		
	}
		vscroll1.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			// Runs on every scroll step. It also re-arms the edge bounce in pollScroll() by clearing
			// bounced.
			@Override
			public void onScrollChanged() {
				scrollY = vscroll1.getScrollY();
				// Recomputed on every event because the content height can change, for example
				// after onPostCreate hides linear15. It reads only the first child, the usual
				// single child of a ScrollView.
				maxScroll = vscroll1.getChildAt(0).getHeight() - vscroll1.getHeight();
				bounced = false;
				// Elevation is animated only when the state flips: to 0 at the very top, to 30
				// anywhere below. Checking the current translationZ keeps elevationAnimator from
				// restarting on every step.
				if (scrollY == 0) {
					if (linear_bar.getTranslationZ() != 0) {
						elevationAnimator.setTarget(linear_bar);
						elevationAnimator.setDuration(300);
						elevationAnimator.setPropertyName("translationZ");
						elevationAnimator.setFloatValues(30, 0);
						elevationAnimator.setInterpolator(new DecelerateInterpolator());
						elevationAnimator.setRepeatCount(0);
						elevationAnimator.start();
					}
				}
				else {
					if (linear_bar.getTranslationZ() == 0) {
						elevationAnimator.setTarget(linear_bar);
						elevationAnimator.setDuration(300);
						elevationAnimator.setPropertyName("translationZ");
						elevationAnimator.setFloatValues(0, 30);
						elevationAnimator.setInterpolator(new DecelerateInterpolator());
						elevationAnimator.setRepeatCount(0);
						elevationAnimator.start();
					}
				}
				// Above the top of textview1 the header shows the contact string; from there down
				// it shows title2. indicator records which one is current, so each crossing
				// animates once.
				if (scrollY < textview1.getTop()) {
					if (indicator != 0) {
						indicator = 0;
						headerAnimator.setTarget(textview15);
						headerAnimator.setDuration(300);
						headerAnimator.setPropertyName("alpha");
						// Alpha goes 1 to 0 in 300 ms, then reverses back to 1 in another 300 ms.
						// The text swap is posted at 300 ms, so it happens while the header is
						// invisible.
						headerAnimator.setFloatValues(1, 0);
						headerAnimator.setInterpolator(new DecelerateInterpolator());
						headerAnimator.setRepeatMode(ValueAnimator.REVERSE);
						headerAnimator.setRepeatCount(1);
						headerAnimator.start();
						// If the position crosses back within 300 ms, both posts still run in the
						// order they were posted, so the text of the last crossing wins.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								textview15.setText(CreditsActivity.this.getString(R.string.contact));
							}
						}, 300); 
					}
				}
				else {
					if (indicator != 1) {
						indicator = 1;
						headerAnimator.setTarget(textview15);
						headerAnimator.setDuration(300);
						headerAnimator.setPropertyName("alpha");
						headerAnimator.setFloatValues(1, 0);
						headerAnimator.setInterpolator(new DecelerateInterpolator());
						headerAnimator.setRepeatMode(ValueAnimator.REVERSE);
						headerAnimator.setRepeatCount(1);
						headerAnimator.start();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								textview15.setText(CreditsActivity.this.getString(R.string.title2));
							}
						}, 300);
					}
				}
			}
		});
		
		// White pill behind the floating bar. Its stroke width is 0, so the stroke colour has no
		// visible effect.
		GradientDrawable barBackground = new GradientDrawable(); 
		barBackground.setColor(Color.parseColor("#ffffff")); 
		barBackground.setCornerRadius(GigaUtil.DipRound(90,getApplicationContext()));
		barBackground.setStroke(0, Color.parseColor("#eceff1")); 
		linear_bar.setBackground(barBackground);
		// Starts the polling loop. It relies on bounceAnimator, settleAnimator and vscroll1 having
		// been set up in initialize, so onCreate must call initialize first.
		pollScroll();
		vscroll1.setOverScrollMode(View.OVER_SCROLL_NEVER);
		vscroll1.setVerticalScrollBarEnabled(false);
		// setSystemUiVisibility replaces all earlier visibility flags with the light status bar
		// flag. That flag gives dark icons, which suits the white status bar colour set below.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		Window w = getWindow(); 
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); 
		w.setStatusBarColor(Color.parseColor("#FFFFFF"));
		GradientDrawable fieldBackground = new GradientDrawable(); 
		fieldBackground.setColor(Color.parseColor("#eceff1")); 
		fieldBackground.setCornerRadius(GigaUtil.DipRound(90,getApplicationContext()));
		fieldBackground.setStroke(0, Color.parseColor("#eceff1")); 
		edittext1.setBackground(fieldBackground);
		// A small elevation lifts the field just above its siblings.
		edittext1.setTranslationZ(1);
		GradientDrawable buttonBackground = new GradientDrawable(); 
		buttonBackground.setColor(Color.parseColor("#03a9f4")); 
		buttonBackground.setCornerRadius(180);
		buttonBackground.setStroke(0, Color.parseColor("#9E9E9E")); 
		button1.setBackground(buttonBackground);
		// Without the state list animator the button no longer gains elevation when pressed, so it
		// stays flat on its gradient-free blue background.
		button1.setStateListAnimator(null);
		button1.setLetterSpacing(0.3f);
		GradientDrawable boxBackground = new GradientDrawable(); 
		boxBackground.setColor(Color.parseColor("#FFFFFF")); 
		boxBackground.setCornerRadius(50);
		boxBackground.setStroke(2, Color.parseColor("#eceff1")); 
		linear15.setBackground(boxBackground);
		// Clips children to the drawable's rounded outline, so their content does not spill past
		// the 50 px corners.
		linear15.setClipToOutline(true);
		// Horizontal gradient from blue on the left to cyan on the right, with rounded corners.
		int [] colors = {Color.rgb(0,170,235), Color.rgb(0,255,255)};
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		gradient.setCornerRadius(90);
		linear16.setBackground(gradient);
		// The four body paragraphs come from string literals, not resources, so they do not change
		// with the device language.
		textview3.setText("Diese Datenschutzerklärung soll die Nutzer dieser App über die Art, den Umfang und den Zweck der Erhebung und Verwendung personenbezogener Daten durch den Betreiber informieren. Der Betreiber nimmt Ihren Datenschutz sehr ernst und behandelt Ihre personenbezogenen Daten vertraulich und entsprechend der gesetzlichen Vorschriften. Da durch neue Technologien und die ständige Weiterentwicklung dieser App Änderungen an dieser Datenschutzerklärung vorgenommen werden können, empfehlen wir Ihnen sich die Datenschutzerklärung in regelmäßigen Abständen wieder durchzulesen. Definitionen der verwendeten Begriffe (z.B. \"personenbezogene Daten\" oder \"Verarbeitung\") finden Sie in Art. 4 DSGVO.");
		textview7.setText("Ich, der Betreiber, erhebe aufgrund meines berechtigten Interesses (s. Art. 6 Abs. 1 lit. f. DSGVO) Daten über Zugriffe auf die App und speichern diese als „Logfiles“ auf dem Server der App ab.\nDie Speicherung der Daten erfolgt aus Sicherheitsgründen, um z. B. Missbrauchsfälle oder sonstige Ordnungswidrigkeiten aufklären zu können. ");
		textview9.setText("Hinterlassen Sie in dieser App einen Beitrag oder Kommentar, werden einige Informationen gespeichert. Dies erfolgt aufgrund unserer berechtigten Interessen im Sinne des Art. 6 Abs. 1 lit. f. DSGVO und dient der Sicherheit von uns als Betreiber: Denn sollte Ihr Kommentar gegen geltendes Recht verstoßen, können wir dafür belangt werden, weshalb wir ein Interesse an der Identität des Kommentar- bzw. Beitragsautors haben.\n\nOhne Ihre Einwilligung werden diese Daten nicht an Dritte weitergegeben.");
		textview11.setText("Sie haben als Nutzer das Recht, auf Antrag eine kostenlose Auskunft darüber zu erhalten, welche personenbezogenen Daten über Sie gespeichert wurden. Sie haben außerdem das Recht auf Berichtigung falscher Daten und auf die Verarbeitungseinschränkung oder Löschung Ihrer personenbezogenen Daten. Falls zutreffend, können Sie auch Ihr Recht auf Datenportabilität geltend machen.");
		// HTML with one anchor followed by plain URLs. Html.fromHtml ignores the \n characters, so
		// the <br> tags alone break the lines.
		link = "<a href=https://de.pngtree.com>Grafiken von pnpresse.com</a> \n<br>\nflaticon.com\n<br>\nhttps://youtu.be/GPMiFwpX4YY\n<br>\nhttps://youtu.be/mNLJMTRvyj8\n<br>\nhttps://youtu.be/qpxhgby-ONI<br>https://www.youtube.com/watch?v=DMyudUrFlQQ<br>https://www.youtube.com/watch?v=DoJfqJsGk8s<br>https://fonts.google.com/specimen/Poppins?selection.family=Poppins<br>";
		Spanned html = Html.fromHtml(link);
		textview18.setText(html);
		textview18.setClickable(true);
		// Turns plain URLs in the text into clickable links, then puts back the HTML's own links,
		// which Linkify removes.
		Linkify.addLinks(textview18, Linkify.ALL);
		// The HTML's span offsets still fit textview18's text because Linkify adds and removes
		// spans without changing the characters.
		for (URLSpan anchor : html.getSpans(0, html.length(), URLSpan.class)) {
			((Spannable) textview18.getText()).setSpan(anchor, html.getSpanStart(anchor), html.getSpanEnd(anchor), 0);
		}
		textview18.setLinkTextColor(Color.parseColor("#03a9f4"));
		textview18.setLinksClickable(true);
		// textview1 uses poppins.ttf and all the other views use poppins2.ttf. createFromAsset
		// throws a RuntimeException if the asset is missing.
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins.ttf"), Typeface.BOLD);
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.BOLD);
		textview3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.NORMAL);
		textview6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.BOLD);
		textview7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.NORMAL);
		textview8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.BOLD);
		textview9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.NORMAL);
		textview10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.BOLD);
		textview11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.NORMAL);
		textview13.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.BOLD);
		textview14.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.NORMAL);
		textview15.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.BOLD);
		edittext1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.BOLD);
		button1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.BOLD);
		textview16.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.BOLD);
		textview17.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.BOLD);
		textview18.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.NORMAL);
		textview31.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poppins2.ttf"), Typeface.NORMAL);
	}
	
	@Override
	protected void onPostCreate(Bundle _savedInstanceState) {
		super.onPostCreate(_savedInstanceState);
		// Hidden after setup so they are laid out as GONE. They take no space and are left out of
		// maxScroll.
		linear15.setVisibility(View.GONE);
		textview16.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The 50 ms delay gives layout a chance to run so getTop is set. The bar is then shifted
		// so its top sits 20 px below the window top. This runs on every onStart, but
		// setTranslationY is absolute, so repeating it gives the same position.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				linear_bar.setTranslationY(-linear_bar.getTop() + 20);
			}
		}, 50);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler is not tied to the lifecycle, so without this the 1 ms loop would keep
		// running and holding the activity after it is destroyed.
		scrollHandler.removeCallbacks(scrollPoll);
		// Detaches the listener that initialize attached, so no more child events are delivered to
		// this activity.
		message.removeEventListener(_message_child_listener);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish, this swaps the default exit transition for a system fade in
		// and out.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
