// Stand-in for the Sina Weibo SDK (the Weibo client is not rebuilt here): asks a Weibo client to send a text.
package com.weibo.sdk.android.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ActivityInvokeAPI {

	public static void openSendWeibo(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weibo://send"));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(intent);
	}
}
