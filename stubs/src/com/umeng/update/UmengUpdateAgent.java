// Stand-in for the Umeng update SDK (the self-update service is not rebuilt here): update is a no-op.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
