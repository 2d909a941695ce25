package com.valrania.ui;

import android.app.Activity;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Holds the Weibo token that the share screens read and keep.
 */
public class ShareActivity extends Activity {
	public static Oauth2AccessToken accessToken;
}
