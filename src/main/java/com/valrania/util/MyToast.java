/*
 * Shows short toasts from either literal text or a string resource id.
 */
package com.valrania.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
