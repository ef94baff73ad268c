/*
 * Screen helpers for activities: sizes from the display metrics, short toasts, and a dp value
 * scaled down before it is converted to pixels.
 */
package com.my.bounce;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Toast;

public class GigaUtil {
	
	/**
	 * The same rule as the activities' own DipRound: a quarter of the value in dp, in pixels.
	 */
	public static float DipRound(float dp, Context context) {
		// For example, DipRound(40) on a density-2 screen converts 10 dp and returns 20 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp / 4, context.getResources().getDisplayMetrics());
	}
	
	public static int getDisplayWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getDisplayHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	public static void showMessage(Context context, String s) {
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}
}
