/*
 * A Robolectric shadow of LocalActivityManager that keeps one activity per tab id in a map and
 * records which id was started last. The three getters answer from that map and that id.
 */
package com.valrania.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue: starts and keeps each tab's activity through Robolectric, as the device's activity
 * thread would.
 */
@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
	private final Map<String, Activity> activities = new HashMap<String, Activity>();
	private String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		Activity activity = activities.get(id);
		// The first start of an id builds the activity from the intent's explicit component and
		// runs it to resumed. Later starts reuse it.
		if (activity == null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
			activities.put(id, activity);
		}
		// The id becomes current even when the activity is reused. Before any start the current id
		// is null, and getCurrentActivity returns null.
		currentId = id;
		return activity.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return activities.get(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}
}
