/*
 * Checks that MainActivity opens on the car-types tab, which shows its home panel, and that each
 * radio button makes its tab the LocalActivityManager's current activity.
 */
package com.valrania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.LocalActivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {
	@Test
	public void startsOnCarTypesAndEachRadioButtonBringsItsTab() {
		// Built with no intent, and setup() runs the lifecycle up to resume.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LocalActivityManager lam = main.getLocalActivityManager();
		CarTypeActivity carType = (CarTypeActivity) lam.getCurrentActivity();
		// the seed's status "1": the home panel and its toggle show
		waitFor(() -> shown(carType, R.id.left2));
		assertTrue(shown(carType, R.id.home_page));

		// tabs and buttons are parallel arrays; the last button leads back to car types.
		Class<?>[] tabs = { InformationActivity.class, DoingsActivity.class, ServiceActivity.class,
				CarTypeActivity.class };
		int[] buttons = { R.id.radio_btn1, R.id.radio_btn2, R.id.radio_btn3, R.id.radio_btn0 };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i], lam.getCurrentActivity().getClass());
		}
	}
}
