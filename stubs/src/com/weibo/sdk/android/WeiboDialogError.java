// Stand-in for the Sina Weibo SDK (the sign-in service is not rebuilt here): a sign-in dialog error.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {

	public WeiboDialogError(String message) {
		super(message);
	}
}
