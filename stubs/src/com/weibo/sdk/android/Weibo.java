// Stand-in for the Sina Weibo SDK (the sign-in service is not rebuilt here): authorize reports a cancel.
package com.weibo.sdk.android;

import android.content.Context;

public class Weibo {

	public static boolean isWifi = false;

	private static Weibo instance;

	private Weibo() {
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		listener.onCancel();
	}
}
