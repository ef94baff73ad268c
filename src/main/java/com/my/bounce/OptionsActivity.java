/*
 * Runs the options screen of the game, storing every choice in the private "data"
 * SharedPreferences as the strings "on" or "off", and moving three score values in and out of that
 * store. Export builds one "score:…,highscore:…,highscore2:…" line, AES-encrypts it into the
 * shared `encrypted` field and writes it as a new numbered .bnc file under a Bounce folder on
 * external storage. Import goes through a warning dialog and the system file picker;
 * onActivityResult decrypts the first chosen file into `decrypted` and splits it back into the
 * three keys. The storage permissions are asked with request codes 7 and 8, and a grant re-clicks
 * the row that asked. All press and pop effects share two scale animators.
 */
package com.my.bounce;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class OptionsActivity extends AppCompatActivity {
	
	
	private LinearLayout linear7;
	private LinearLayout linear8;
	private TextView textview8;
	private TextView textview9;
	private TextView textview1;
	private Switch switch1;
	private Switch switch2;
	private ImageView imageview1;
	private ImageView imageview2;
	private LinearLayout linear_options;
	private LinearLayout linear_select;
	private TextView textview90;
	private TextView textview3;
	private TextView textview4;
	private TextView textview5;
	private Button button1;
	private LinearLayout linear1;
	private SharedPreferences data;
	
	
	/**
	 * Output of _encryptString; callers invoke it and then read this field, so it keeps its
	 * previous value if encryption throws.
	 */
	private String encrypted = "";
	/**
	 * Output of _decryptString, set to an empty string when decryption throws, so the import
	 * parsing then finds no markers.
	 */
	private String decrypted = "";
	private String scores = "";
	private String type = "";
	/**
	 * Set up in initialize to accept any MIME type with multiple selection allowed, though import
	 * reads only the first returned file.
	 */
	private Intent filePicker = new Intent(Intent.ACTION_GET_CONTENT);
	/**
	 * Matched in onActivityResult to tell a picker result apart from other results.
	 */
	public final int REQ_CD_FILE_PICKER = 101;
	
	/**
	 * Shared by animIn and animOut, which only reconfigure them, while animate replaces both with
	 * new instances that later presses then reuse.
	 */
	private ObjectAnimator scaleXAnimator = new ObjectAnimator();
	private ObjectAnimator scaleYAnimator = new ObjectAnimator();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.options);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	/**
	 * Codes 7 and 8 match the export and import rows that asked for storage access, so each grant
	 * replays the matching row's click.
	 */
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// Only a grant clicks again: a denial would ask again, and be denied again, without end.
		boolean _granted = _grantResults.length > 0;
		for (int _result : _grantResults) {
			_granted = _granted && _result != PackageManager.PERMISSION_DENIED;
		}
		
		if (_requestCode == 7 && _granted) {
			linear7.performClick();
		}
		if (_requestCode == 8 && _granted) {
			linear8.performClick();
		}
	}
	
	/**
	 * Binds the views of R.layout.options, so it must run after setContentView and before
	 * initializeLogic, which styles these same views.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear7 = (LinearLayout) findViewById(R.id.linear7);
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		textview8 = (TextView) findViewById(R.id.textview8);
		textview9 = (TextView) findViewById(R.id.textview9);
		textview1 = (TextView) findViewById(R.id.textview1);
		switch1 = (Switch) findViewById(R.id.switch1);
		switch2 = (Switch) findViewById(R.id.switch2);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		linear_options = (LinearLayout) findViewById(R.id.linear_options);
		linear_select = (LinearLayout) findViewById(R.id.linear_select);
		textview90 = (TextView) findViewById(R.id.textview90);
		textview3 = (TextView) findViewById(R.id.textview3);
		textview4 = (TextView) findViewById(R.id.textview4);
		textview5 = (TextView) findViewById(R.id.textview5);
		button1 = (Button) findViewById(R.id.button1);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		// Every read and write in this class goes through this one preference file.
		data = getSharedPreferences("data", Activity.MODE_PRIVATE);
		filePicker.setType("*/*");
		filePicker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		
		// Registered before initializeLogic restores the saved state, so a restored check that
		// changes the switch writes the same value back.
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _checked) {
				if (_checked) {
					data.edit().putString("settings_music", "on").apply();
				}
				else {
					data.edit().putString("settings_music", "off").apply();
				}
			}
		});
		
		switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _checked) {
				if (_checked) {
					data.edit().putString("settings_soundeffects", "on").apply();
				}
				else {
					data.edit().putString("settings_soundeffects", "off").apply();
				}
			}
		});
		
		// Returning false lets the event go on to the click listener; the row shrinks to 0.9 on
		// press and returns to full size on release.
		linear7.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					animIn(v, imageview1);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					animOut(v, imageview1);
				}
				return false;
			}
		});
		
		linear8.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					animIn(v, imageview2);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					animOut(v, imageview2);
				}
				return false;
			}
		});
		
		// Export runs only when both storage permissions are held; otherwise it asks for them with
		// code 7 and the grant re-enters this handler.
		linear7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				animate(linear7);
				if (ContextCompat.checkSelfPermission(OptionsActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(OptionsActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
					if (!FileUtil.isExistFile(FileUtil.getExternalStorageDir().concat("/Bounce"))) {
						FileUtil.makeDir(FileUtil.getExternalStorageDir().concat("/Bounce"));
					}
					// A key that was never saved reads as an empty string, giving for example
					// "score:,highscore:,highscore2:" on a fresh install.
					scores = "score:".concat(data.getString("score", "").concat(",highscore:".concat(data.getString("highscore", "").concat(",highscore2:".concat(data.getString("highscore2", "").concat("")))))).concat("");
					// The key string must match the one passed to _decryptString on import, since
					// both derive the AES key from it.
					_encryptString(scores, "myKey0216");
					{
						int fileNumber = 0;
						
						// find the first unused export file number
						while (FileUtil.isExistFile(FileUtil.getExternalStorageDir().concat("/Bounce/export"+String.valueOf(fileNumber).concat(".bnc")))) {
							fileNumber = fileNumber + 1;
						}
						// For example, with export0.bnc and export1.bnc present the loop stops at
						// 2 and this writes export2.bnc, so earlier exports are never overwritten.
						FileUtil.writeFile(FileUtil.getExternalStorageDir().concat("/Bounce/export"+String.valueOf(fileNumber).concat(".bnc")), encrypted);
						_toast(getString(R.string.exportToast));
					}
				}
				else {
					ActivityCompat.requestPermissions(OptionsActivity.this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
				}
			}
		});
		
		// Import shows a warning dialog first; only its confirm icon opens the file picker, whose
		// result arrives in onActivityResult.
		linear8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				animate(linear8);
				if (ContextCompat.checkSelfPermission(OptionsActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(OptionsActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
					final AlertDialog dialog = new AlertDialog.Builder(OptionsActivity.this).create();
					dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					View convertView = getLayoutInflater().inflate(R.layout.warning, null);
					dialog.setView(convertView);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					final TextView textview2 = (TextView) convertView.findViewById(R.id.textview2);
					final ImageView imageview5 = (ImageView) convertView.findViewById(R.id.imageview5);
					final ImageView imageview6 = (ImageView) convertView.findViewById(R.id.imageview6);
					// This local linear1 is the dialog's own container and hides the field of the
					// same name inside this block.
					final LinearLayout linear1 = (LinearLayout) convertView.findViewById(R.id.linear1);
					GradientDrawable background = new GradientDrawable();
					// DipRound divides by four, so 90 here gives a 22.5dp corner radius.
					background.setCornerRadius(DipRound(90));
					background.setColor(0xFFFFFFFF);
					linear1.setBackground(background);
					imageview6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							dialog.dismiss();
							// The dialog is dismissed before the picker starts, so it is gone when
							// the user returns.
							startActivityForResult(filePicker, REQ_CD_FILE_PICKER);
						}
					});
					imageview5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							animate(imageview5);
							dialog.dismiss();
						}
					});
					textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
					dialog.show();
				}
				else {
					ActivityCompat.requestPermissions(OptionsActivity.this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
				}
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Opens the confirmation dialog; the scores are cleared only if the user confirms
				// there.
				_delete();
				animate(button1);
			}
		});
		
		linear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Intent credits = new Intent();
				credits.setClass(getApplicationContext(), CreditsActivity.class);
				startActivity(credits);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	
	/**
	 * Applies the rounded backgrounds, window flags and fonts, restores the switches and colour
	 * choice from preferences, and wires the three colour options.
	 */
	private void initializeLogic() {
		GradientDrawable rowBackground = new GradientDrawable();
		rowBackground.setColor(Color.parseColor("#eceff1"));
		rowBackground.setCornerRadius(DipRound(60));
		// Both rows hold one GradientDrawable instance, so any later change to it shows on both.
		linear7.setBackground(rowBackground);
		linear8.setBackground(rowBackground);
		GradientDrawable optionsBackground = new GradientDrawable();
		optionsBackground.setColor(Color.parseColor("#eceff1"));
		optionsBackground.setCornerRadius(DipRound(60));
		linear_options.setBackground(optionsBackground);
		GradientDrawable selectBackground = new GradientDrawable();
		selectBackground.setColor(Color.parseColor("#eceff1"));
		selectBackground.setCornerRadius(DipRound(60));
		linear_select.setBackground(selectBackground);
		GradientDrawable deleteBackground = new GradientDrawable();
		deleteBackground.setColor(Color.parseColor("#ff4040"));
		deleteBackground.setCornerRadius(DipRound(60));
		button1.setBackground(deleteBackground);
		// Together these lay the content out behind the system bars and draw a white status bar
		// with dark icons.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(0xFFFFFFFF);
		// Only the exact value "on" checks a switch; a missing key reads as "" and leaves it off.
		if (data.getString("settings_music", "").equals("on")) {
			switch1.setChecked(true);
		}
		else {
			switch1.setChecked(false);
		}
		if (data.getString("settings_soundeffects", "").equals("on")) {
			switch2.setChecked(true);
		}
		else {
			switch2.setChecked(false);
		}
		// Black is checked before dark, so if both keys read "on" black wins; with neither set,
		// textview3 is highlighted as the default.
		if (data.getString("settings_color_black", "").equals("on")) {
			textview3.setBackground(null);
			textview4.setBackground(null);
			GradientDrawable selectedBackground = new GradientDrawable();
			selectedBackground.setColor(Color.parseColor("#20000000"));
			selectedBackground.setCornerRadius(DipRound(60));
			textview5.setBackground(selectedBackground);
		}
		else {
			if (data.getString("settings_color_dark", "").equals("on")) {
				textview3.setBackground(null);
				textview5.setBackground(null);
				GradientDrawable selectedBackground = new GradientDrawable();
				selectedBackground.setColor(Color.parseColor("#20000000"));
				selectedBackground.setCornerRadius(DipRound(60));
				textview4.setBackground(selectedBackground);
			}
			else {
				textview4.setBackground(null);
				textview5.setBackground(null);
				GradientDrawable selectedBackground = new GradientDrawable();
				selectedBackground.setColor(Color.parseColor("#20000000"));
				selectedBackground.setCornerRadius(DipRound(60));
				textview3.setBackground(selectedBackground);
			}
		}
		textview8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		textview9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.BOLD);
		switch1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		switch2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		textview90.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		textview3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		textview4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		textview5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		button1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		button1.setStateListAnimator(null);
		// Each colour handler writes both keys, which keeps black and dark from being "on"
		// together, and moves the highlight to the tapped option.
		textview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				data.edit().putString("settings_color_black", "off").apply();
				data.edit().putString("settings_color_dark", "off").apply();
				textview4.setBackground(null);
				textview5.setBackground(null);
				GradientDrawable selectedBackground = new GradientDrawable();
				selectedBackground.setColor(Color.parseColor("#20000000"));
				selectedBackground.setCornerRadius(DipRound(60));
				textview3.setBackground(selectedBackground);
			}
		});
		textview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				data.edit().putString("settings_color_black", "off").apply();
				data.edit().putString("settings_color_dark", "on").apply();
				textview3.setBackground(null);
				textview5.setBackground(null);
				GradientDrawable selectedBackground = new GradientDrawable();
				selectedBackground.setColor(Color.parseColor("#20000000"));
				selectedBackground.setCornerRadius(DipRound(60));
				textview4.setBackground(selectedBackground);
			}
		});
		textview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				data.edit().putString("settings_color_black", "on").apply();
				data.edit().putString("settings_color_dark", "off").apply();
				textview3.setBackground(null);
				textview4.setBackground(null);
				GradientDrawable selectedBackground = new GradientDrawable();
				selectedBackground.setColor(Color.parseColor("#20000000"));
				selectedBackground.setCornerRadius(DipRound(60));
				textview5.setBackground(selectedBackground);
			}
		});
	}
	
	/**
	 * Handles only the file-picker result; a cancelled picker gives a result code other than
	 * RESULT_OK and changes nothing.
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			case REQ_CD_FILE_PICKER:
			if (_resultCode == Activity.RESULT_OK) {
				ArrayList<String> _filePath = new ArrayList<>();
				if (_data != null) {
					// Multiple selection returns ClipData, while a single pick usually comes only
					// through getData, so both forms are collected into the same list.
					if (_data.getClipData() != null) {
						for (int _index = 0; _index < _data.getClipData().getItemCount(); _index++) {
							ClipData.Item _item = _data.getClipData().getItemAt(_index);
							_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _item.getUri()));
						}
					}
					else {
						_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
					}
				}
				// A file that the picker gives without a path on the device is of no format read here.
				if (_filePath.get(0) != null && Uri.parse(_filePath.get(0)).getLastPathSegment().contains("bnc")) {
					// Decryption writes into `decrypted`; on failure the field is empty and an
					// exception toast appears, so none of the keys below change.
					_decryptString(FileUtil.readFile(_filePath.get(0)), "myKey0216");
					try {
						// With "score:5,highscore:12,highscore2:7", the first "score:" is at 0, so
						// the substring runs from 6 to the ",highscore:" at 7, giving "5".
						if (decrypted.contains("score")) {
							String value = decrypted.substring(decrypted.indexOf("score:")+6, decrypted.indexOf(",highscore:"));
							data.edit().putString("score", value).apply();
						}
					} catch(Exception e) {}
					try {
						// Here the first "highscore:" is at 8, so the value runs from 18 to
						// ",highscore2:" at 20, giving "12"; a missing marker throws and is
						// caught, leaving that key unchanged.
						if (decrypted.contains("highscore")) {
							String value = decrypted.substring(decrypted.indexOf("highscore:")+10, decrypted.indexOf(",highscore2:"));
							data.edit().putString("highscore", value).apply();
						}
					} catch(Exception e) {}
					try {
						if (decrypted.contains("highscore2")) {
							// The last value runs from just after "highscore2:" to the end of the
							// text, giving "7" in the example.
							String value = decrypted.substring(decrypted.indexOf("highscore2:")+11, decrypted.length());
							data.edit().putString("highscore2", value).apply();
						}
					} catch(Exception e) {}
					// The message appears whenever the text contains "score", even if one of the
					// blocks above skipped its key.
					if (decrypted.contains("score")) {
						GigaUtil.showMessage(getApplicationContext(), "Successfully imported");
					}
				}
				else {
					GigaUtil.showMessage(getApplicationContext(), "Unknown file format");
				}
			}
			break;
			default:
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Divides the input by four and converts the result from dp to pixels, so DipRound(60) is
	 * 15dp, or 30 pixels on a screen of density 2.0.
	 */
	public float DipRound(float point) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, point / 4, getApplicationContext().getResources().getDisplayMetrics());
	}
	
	@Override
	public void onBackPressed() {
		// Closes the screen with a fade in place of the default window transition.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	/**
	 * Hashes the UTF-8 bytes of the password with SHA-256 to get 32 bytes for an AES key, so the
	 * same password always gives the same key.
	 */
	private SecretKey generateKey(String password) throws Exception {
		final MessageDigest digest = MessageDigest.getInstance("SHA-256");
		final byte[] bytes = password.getBytes("UTF-8");
		digest.update(bytes, 0, bytes.length);
		byte[] key = digest.digest();
		return new SecretKeySpec(key, "AES");
	}
	
	
	/**
	 * Uses the provider's default mode and padding for "AES" and Base64-encodes the cipher bytes,
	 * whose DEFAULT flag inserts line breaks, before storing the text in `encrypted`.
	 */
	private void _encryptString(final String _str, final String _key) {
		try {
			SecretKey key = generateKey(_key);
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encVal = cipher.doFinal(_str.getBytes());
			encrypted = Base64.encodeToString(encVal, Base64.DEFAULT);
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Reverses _encryptString: Base64-decodes the text, decrypts it with the key derived from the
	 * same password, and stores the plain text in `decrypted`.
	 */
	private void _decryptString(final String _str, final String _key) {
		try {
			SecretKey key = generateKey(_key);
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decodedValue = Base64.decode(_str, Base64.DEFAULT);
			byte[] decValue = cipher.doFinal(decodedValue);
			decrypted = new String(decValue);
		} catch (Exception e) {
			decrypted = "";
			showMessage(String.valueOf(e));
		}
	}
	
	
	/**
	 * Builds a confirmation dialog; only its confirm icon resets the three score keys, to the
	 * string "0", not removing them.
	 */
	private void _delete() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		View convertView = getLayoutInflater().inflate(R.layout.confirm, null);
		dialog.setView(convertView);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final TextView textview2 = (TextView) convertView.findViewById(R.id.textview2);
		final LinearLayout linear1 = (LinearLayout) convertView.findViewById(R.id.linear1);
		final ImageView imageview5 = (ImageView) convertView.findViewById(R.id.imageview5);
		final ImageView imageview6 = (ImageView) convertView.findViewById(R.id.imageview6);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(DipRound(90));
		background.setColor(0xFFFFFFFF);
		linear1.setBackground(background);
		imageview6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				dialog.dismiss();
				data.edit().putString("score", "0").apply();
				data.edit().putString("highscore", "0").apply();
				data.edit().putString("highscore2", "0").apply();
			}
		});
		imageview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				dialog.dismiss();
			}
		});
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		dialog.show();
	}
	
	
	/**
	 * Shows a long toast with a custom rounded white layout and the text in upper case, centred
	 * vertically.
	 */
	private void _toast(final String _str) {
		View layout = getLayoutInflater().inflate(R.layout.toast, (ViewGroup) findViewById(R.id.linearxyz));
		TextView txtToast = (TextView) layout.findViewById(R.id.text);
		txtToast.setText(_str.toUpperCase());
		txtToast.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.ttf"), Typeface.NORMAL);
		LinearLayout linear = (LinearLayout) layout.findViewById(R.id.linearxyz0);
		android.graphics.drawable.GradientDrawable toastdraw = new android.graphics.drawable.GradientDrawable();
		// This radius is in raw pixels and does not go through DipRound like the other corners.
		toastdraw.setCornerRadius(180);
		toastdraw.setColor(Color.parseColor("#FFFFFF"));
		toastdraw.setStroke(0, Color.parseColor("#EA7E15"));
		linear.setBackground(toastdraw);
		linear.setTranslationZ(30);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	
	
	/**
	 * Plain short toast, used by _decryptString to show the exception text.
	 */
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Gives a pop effect, scaling the view from 0.8 back to 1.0 on both axes over 150 ms, and
	 * replaces the shared animator fields with new instances.
	 */
	private void animate(final View _view) {
		scaleXAnimator = new ObjectAnimator();
		scaleXAnimator.setTarget(_view);
		scaleXAnimator.setDuration(150);
		scaleXAnimator.setPropertyName("scaleX");
		scaleXAnimator.setFloatValues(0.8f, 1.0f);
		scaleXAnimator.setInterpolator(new DecelerateInterpolator());
		scaleXAnimator.start();
		scaleYAnimator = new ObjectAnimator();
		scaleYAnimator.setTarget(_view);
		scaleYAnimator.setDuration(150);
		scaleYAnimator.setPropertyName("scaleY");
		scaleYAnimator.setFloatValues(0.8f, 1.0f);
		scaleYAnimator.setInterpolator(new DecelerateInterpolator());
		scaleYAnimator.start();
	}
	
	
	/**
	 * Reconfigures the shared animators to shrink the pressed view from full size to 0.9;
	 * restarting an animator that is still running begins it again from its new start value.
	 */
	private void animIn(final View _view, final View _view2) {
		scaleXAnimator.setTarget(_view);
		scaleXAnimator.setDuration(150);
		scaleXAnimator.setPropertyName("scaleX");
		scaleXAnimator.setFloatValues(1.0f, 0.9f);
		scaleXAnimator.setInterpolator(new DecelerateInterpolator());
		scaleXAnimator.start();
		scaleYAnimator.setTarget(_view);
		scaleYAnimator.setDuration(150);
		scaleYAnimator.setPropertyName("scaleY");
		scaleYAnimator.setFloatValues(1.0f, 0.9f);
		scaleYAnimator.setInterpolator(new DecelerateInterpolator());
		scaleYAnimator.start();
	}
	
	
	/**
	 * Mirror of animIn, growing the view from 0.9 back to full size when the touch ends.
	 */
	private void animOut(final View _view, final View _view2) {
		scaleXAnimator.setTarget(_view);
		scaleXAnimator.setDuration(150);
		scaleXAnimator.setPropertyName("scaleX");
		scaleXAnimator.setFloatValues(0.9f, 1.0f);
		scaleXAnimator.setInterpolator(new DecelerateInterpolator());
		scaleXAnimator.start();
		scaleYAnimator.setTarget(_view);
		scaleYAnimator.setDuration(150);
		scaleYAnimator.setPropertyName("scaleY");
		scaleYAnimator.setFloatValues(0.9f, 1.0f);
		scaleYAnimator.setInterpolator(new DecelerateInterpolator());
		scaleYAnimator.start();
	}
	
}
