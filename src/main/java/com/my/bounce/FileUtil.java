/*
 * Small static file helpers over java.io and Android storage: paths under the primary external
 * storage, whole-file text written and read as UTF-8, and a content or document Uri turned back
 * into a file path. No method throws on I/O failure. writeFile only prints the error, readFile
 * returns an empty string and convertUriToFilePath returns null, so a caller learns of failure
 * only from the returned value or a later read.
 */
package com.my.bounce;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtil {
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static boolean isExistFile(String path) {
		return new File(path).exists();
	}
	
	public static void makeDir(String path) {
		// The result of mkdirs is ignored, so an existing folder and a failed creation look the
		// same to the caller.
		new File(path).mkdirs();
	}
	
	/**
	 * Replaces the file's text, creating its folder first when it is missing.
	 */
	public static void writeFile(String path, String str) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// FileOutputStream truncates an existing file, so no earlier text survives a shorter
		// write.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(str.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the whole text of the file, or "" when it can't be read.
	 */
	public static String readFile(String path) {
		File file = new File(path);
		// A missing file has length 0, and opening it then throws, which also ends in the empty
		// string.
		byte[] bytes = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}
	
	/**
	 * A file: URI gives its path, an external storage document its file on the primary storage,
	 * a content: URI its _data column; null where there is none.
	 */
	public static String convertUriToFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
			// Document ids have the form volume:relative path. For example
			// primary:Bounce/export0.bnc becomes the storage root plus /Bounce/export0.bnc, and
			// any other volume falls through to the query below.
			String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
			if ("primary".equalsIgnoreCase(id[0])) {
				return getExternalStorageDir() + "/" + id[1];
			}
		}
		String path = null;
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws when the provider has no _data column, and the
				// empty catch then leaves path null.
				path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
			}
		} catch (Exception e) {
		}
		return path;
	}
}
