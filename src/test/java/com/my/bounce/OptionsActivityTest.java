/*
 * Drives the options screen opened from the mode menu. The sound switches and the colour choice
 * are checked both in the stored preferences and in how a freshly opened screen shows them. Export
 * is checked through the storage permission flow and the numbered files it leaves under Bounce.
 * Import is checked through the picker result that pick feeds back, and delete through its confirm
 * dialog.
 */
package com.my.bounce;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.Switch;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The options, export, import and delete. */
public class OptionsActivityTest extends AppTest {
	
	/**
	 * Both storage permissions that export asks for, passed back with each permission result.
	 */
	static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	/** From the launcher through the mode menu's options button. */
	OptionsActivity options() throws Exception {
		MainActivity main = menu();
		dialog().findViewById(R.id.imageview1).performClick();
		return (OptionsActivity) next(main);
	}
	
	File export(int n) {
		// Exports are numbered from 0 in the Bounce folder and carry the .bnc extension.
		return new File(FileUtil.getExternalStorageDir(), "Bounce/export" + n + ".bnc");
	}
	
	/** Picks the file in the picker that the import warning opens. */
	void pick(OptionsActivity options, Uri file) {
		options.findViewById(R.id.linear8).performClick();
		// imageview6 is the go-ahead in the import warning; only after it does the app start the
		// picker.
		dialog().findViewById(R.id.imageview6).performClick();
		Intent picker = shadowOf(options).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// The result goes back with the picked Uri as its data, as a document picker returns it.
		shadowOf(options).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
	}
	
	@Test
	public void switchesAndColourAreSavedAndShownAgain() throws Exception {
		OptionsActivity options = options();
		Switch music = options.findViewById(R.id.switch1);
		assertTrue(music.isChecked());
		music.setChecked(false);
		((Switch) options.findViewById(R.id.switch2)).setChecked(false);
		// textview4 and textview5 are the dark and black colour rows, and picking black below
		// turns dark off again.
		options.findViewById(R.id.textview4).performClick();
		assertEquals("off", data.getString("settings_music", ""));
		assertEquals("off", data.getString("settings_soundeffects", ""));
		assertEquals("on", data.getString("settings_color_dark", ""));
		options.findViewById(R.id.textview5).performClick();
		assertEquals("off", data.getString("settings_color_dark", ""));
		assertEquals("on", data.getString("settings_color_black", ""));
		options = options();
		assertFalse(((Switch) options.findViewById(R.id.switch1)).isChecked());
		assertFalse(((Switch) options.findViewById(R.id.switch2)).isChecked());
		// On reopening, only the chosen colour row, textview5, carries a background.
		assertNull(options.findViewById(R.id.textview3).getBackground());
		assertNull(options.findViewById(R.id.textview4).getBackground());
		assertNotNull(options.findViewById(R.id.textview5).getBackground());
	}
	
	@Test
	public void exportAsksForStorageThenWritesTheNextFreeFile() throws Exception {
		OptionsActivity options = options();
		options.findViewById(R.id.linear7).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(options).getLastRequestedPermission();
		assertEquals(7, asked.requestCode);
		// -1 and 0 are PERMISSION_DENIED and PERMISSION_GRANTED. A denial neither asks again nor
		// writes a file.
		options.onRequestPermissionsResult(7, STORAGE, new int[] {-1, -1});
		assertSame(asked, shadowOf(options).getLastRequestedPermission());
		assertFalse(export(0).exists());
		shadowOf(context).grantPermissions(STORAGE);
		options.onRequestPermissionsResult(7, STORAGE, new int[] {0, 0});
		assertTrue(export(0).exists());
		assertTrue(ShadowToast.showedCustomToast("SCORES EXPORTED TO BOUNCE", R.id.text));
		// A second export takes the next free number instead of overwriting export0.
		options.findViewById(R.id.linear7).performClick();
		assertTrue(export(1).exists());
		// The file doesn't hold the preference key score as plain text.
		assertFalse(FileUtil.readFile(export(0).getPath()).contains("score"));
	}
	
	@Test
	public void importRestoresTheExportedScores() throws Exception {
		data.edit().putString("score", "123").putString("highscore", "45").putString("highscore2", "67").apply();
		shadowOf(context).grantPermissions(STORAGE);
		OptionsActivity options = options();
		options.findViewById(R.id.linear7).performClick();
		data.edit().putString("score", "1").putString("highscore", "2").putString("highscore2", "3").apply();
		// FileUtil turns the document id primary:Bounce/export0.bnc into the path of the export
		// just written.
		pick(options, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Bounce/export0.bnc"));
		assertEquals("123", data.getString("score", ""));
		assertEquals("45", data.getString("highscore", ""));
		assertEquals("67", data.getString("highscore2", ""));
		assertEquals("Successfully imported", ShadowToast.getTextOfLatestToast());
		File other = new File(FileUtil.getExternalStorageDir(), "notes.txt");
		// The same content under a .txt name is refused and the score stays 1, so the file's name
		// matters as well as its content.
		FileUtil.writeFile(other.getPath(), FileUtil.readFile(export(0).getPath()));
		data.edit().putString("score", "1").apply();
		pick(options, Uri.fromFile(other));
		assertEquals("1", data.getString("score", ""));
		assertEquals("Unknown file format", ShadowToast.getTextOfLatestToast());
		// Reset so that the toast read next can only come from the third import.
		ShadowToast.reset();
		// A downloads document gives FileUtil no primary path, and the import is refused with the
		// same toast.
		pick(options, DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "12"));
		assertEquals("Unknown file format", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void deleteAsksFirst() throws Exception {
		data.edit().putString("score", "10").putString("highscore", "20").putString("highscore2", "30").apply();
		OptionsActivity options = options();
		options.findViewById(R.id.button1).performClick();
		// imageview5 cancels the dialog and leaves the scores, while imageview6 confirms and
		// resets all three to 0.
		dialog().findViewById(R.id.imageview5).performClick();
		assertEquals("10", data.getString("score", ""));
		options.findViewById(R.id.button1).performClick();
		dialog().findViewById(R.id.imageview6).performClick();
		assertEquals("0", data.getString("score", ""));
		assertEquals("0", data.getString("highscore", ""));
		assertEquals("0", data.getString("highscore2", ""));
	}
}
