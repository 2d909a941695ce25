// Stand-in for the Sina Weibo SDK (the Weibo service is not rebuilt here): a Weibo error.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
