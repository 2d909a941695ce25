// Stand-in for the Umeng analytics SDK (the analytics service is not rebuilt here): calls are no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
