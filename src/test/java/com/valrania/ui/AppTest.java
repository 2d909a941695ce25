package com.valrania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valrania.stub.ServerStub;
import com.valrania.util.Cfg;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What every test shares: the server stub at its seed, and waiting for the screens' workers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void startServer() {
		ServerStub.start();
		ServerStub.reset();
	}

	/** A device refuses the network on the main thread, so no job may use it there. */
	@After
	public void noNetworkOnTheMainThread() {
		assertEquals(Collections.emptyList(), ServerStub.mainThreadRequests());
	}

	/** Idles the main looper until the condition holds (the screens' workers sleep 2-3 s). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent the given activity started last, which must be for cls. */
	static Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(cls.getName()));
		return intent;
	}

	/** Starts the activity that the given one started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return start(cls, started(from, cls));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view and waits for the toast that its request leads to (the posts run on worker threads). */
	static void tapForToast(Activity screen, int id, String expected) {
		toastAfter(() -> screen.findViewById(id).performClick(), expected);
	}

	/** Runs the tap and waits for the toast that it leads to, which must be the expected one. */
	static void toastAfter(Runnable tap, String expected) {
		ShadowToast.reset();
		tap.run();
		waitFor(() -> toast() != null);
		assertEquals(expected, toast());
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void logIn() {
		Cfg.saveStr(RuntimeEnvironment.getApplication(), "userid", "1");
		Cfg.saveBool(RuntimeEnvironment.getApplication(), "islogin", true);
	}

	static void networkOff() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Taps row i of the dialog Tools.createCustomDialog showed last. */
	static void tapDialogRow(int i) {
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_layout)).getChildAt(i)
				.performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
