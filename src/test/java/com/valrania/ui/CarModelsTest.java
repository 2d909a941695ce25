/*
 * Robolectric tests that drive the car-type tab and the EC7, EC8 and EC7RV model screens against
 * the server stub, which AppTest resets to its seed before each test. Each test starts an
 * activity, uses waitFor to let its workers answer, then clicks views and checks visibility,
 * texts, drawables and the intents that were started. Some tests edit ServerStub.data() before the
 * start to cover status "0", short item lists and a missing car type. To check state kept across
 * starts, a test starts another instance of the same activity.
 */
package com.valrania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrania.stub.ServerStub;

import org.junit.Test;

public class CarModelsTest extends AppTest {
	@Test
	public void carTypesTabShowsTheServerStatusAndOpensItsScreens() {
		// A null intent starts the tab with no extras.
		CarTypeActivity tab = start(CarTypeActivity.class, null);
		// The toggle shows only once the seeded status "1" has arrived, so it marks the end of the
		// status request.
		waitFor(() -> shown(tab, R.id.left2));
		assertTrue(shown(tab, R.id.home_page));
		// views and screens are parallel arrays: a click on views[i] must start screens[i].
		int[] views = { R.id.right, R.id.details, R.id.btn1, R.id.btn2, R.id.btn3 };
		Class<?>[] screens = { MoreActivity.class, NewestActivity.class, EC7Activity.class, EC8Activity.class,
				EC7RVActivity.class };
		for (int i = 0; i < views.length; i++) {
			tab.findViewById(views[i]).performClick();
			// started() takes the next started intent off the queue, so each click is checked
			// against its own intent only.
			started(tab, screens[i]);
		}
	}

	@Test
	public void statusZeroHidesThePanelAndItsToggle() {
		// The seed is changed before the start, so the first status request already answers "0".
		ServerStub.data().addProperty("status", "0");
		CarTypeActivity tab = start(CarTypeActivity.class, null);
		// The test waits on the panel going away because with "0" left2 never shows.
		waitFor(() -> !shown(tab, R.id.home_page));
		assertTrue(shown(tab, R.id.tv_linear));
		assertFalse(shown(tab, R.id.left2));
		// The toggle is hidden, and a click on it must not bring the panel back.
		tab.findViewById(R.id.left2).performClick();
		assertFalse(shown(tab, R.id.home_page));
	}

	@Test
	public void panelToggleAndHideAreKeptForTheNextStart() {
		CarTypeActivity first = start(CarTypeActivity.class, null);
		waitFor(() -> shown(first, R.id.left2));
		// The lambdas need effectively final variables, so each instance gets its own final local,
		// and tab is reassigned for the plain calls.
		CarTypeActivity tab = first;
		tab.findViewById(R.id.left2).performClick();
		assertFalse(shown(tab, R.id.home_page));
		assertTrue(shown(tab, R.id.tv_linear));
		assertFalse(shown(tab, R.id.valrania));

		// This second instance reads the hidden state that the first one saved.
		CarTypeActivity second = start(CarTypeActivity.class, null);
		waitFor(() -> shown(second, R.id.left2));
		tab = second;
		// the status "1" keeps the panel the user hid hidden
		assertFalse(shown(tab, R.id.home_page));
		tab.findViewById(R.id.left2).performClick();
		assertTrue(shown(tab, R.id.home_page));
		assertTrue(shown(tab, R.id.valrania));

		// The hidden button hides the panel for good; a third start on the next line confirms it.
		tab.findViewById(R.id.hidden).performClick();
		assertFalse(shown(tab, R.id.home_page));
		assertFalse(shown(start(CarTypeActivity.class, null), R.id.home_page));
	}

	@Test
	public void ec7ColoursHintAndEntries() {
		EC7Activity ec7 = start(EC7Activity.class, null);
		// Each call taps a colour button and checks the colour name, the colour strip and the
		// picture's background drawable.
		assertColour(ec7, R.id.carBtn1, "摩卡红", R.drawable.ec7_color_7);
		assertColour(ec7, R.id.carBtn7, "雅典白", R.drawable.ec7_color_1);

		// until the hint is dismissed, a tap on the picture does nothing
		ec7.findViewById(R.id.image).performClick();
		assertFalse(shown(ec7, R.id.popView));
		// The hidden button dismisses the hint, and only then do taps on the picture work.
		ec7.findViewById(R.id.hidden).performClick();
		assertFalse(shown(ec7, R.id.experience));
		// Taps on the picture toggle popView on and off.
		ec7.findViewById(R.id.image).performClick();
		assertTrue(shown(ec7, R.id.popView));
		ec7.findViewById(R.id.image).performClick();
		assertFalse(shown(ec7, R.id.popView));
		// A fresh instance keeps the hint dismissed, so its first tap opens popView.
		EC7Activity again = start(EC7Activity.class, null);
		assertFalse(shown(again, R.id.experience));
		again.findViewById(R.id.image).performClick();
		assertTrue(shown(again, R.id.popView));

		// The video and parameter screens get the car type as an extra; the appearance screen is
		// started without one.
		assertOpens(ec7, R.id.ec7videoBtn, VideoActivity.class, "ec7");
		assertOpens(ec7, R.id.ec7technical, TechnicalParametersActivity.class, "ec7");
		assertOpens(ec7, R.id.ec7appearanceBtn, EC7AppearanceActivity.class, null);
		// With no active network the appearance button starts nothing and shows a toast.
		networkOff();
		ec7.findViewById(R.id.ec7appearanceBtn).performClick();
		assertNull(shadowOf(ec7).getNextStartedActivity());
		assertEquals("当前网络不可用,请您检查网络", toast());
	}

	@Test
	public void ec8AndEc7rvColoursAndEntries() {
		EC8Activity ec8 = start(EC8Activity.class, null);
		assertColour(ec8, R.id.carBtn3, "凡尔赛金", R.drawable.ec8_color_31);
		ec8.findViewById(R.id.hidden).performClick();
		// Cfg is written out in full because only AppTest imports it; the hidden button saves true
		// under the "ec8" key.
		assertTrue(com.valrania.util.Cfg.loadBool(ec8, "ec8"));
		assertOpens(ec8, R.id.ec8videoBtn, VideoActivity.class, "ec8");
		assertOpens(ec8, R.id.ec8technical, TechnicalParametersActivity.class, "ec8");
		assertOpens(ec8, R.id.ec8appearanceBtn, EC8AppearanceActivity.class, null);

		EC7RVActivity rv = start(EC7RVActivity.class, null);
		assertColour(rv, R.id.carBtn7, "爱马仕橙", R.drawable.ec7rv_color_5);
		// The hint is dismissed first, or the tap on the picture would do nothing.
		rv.findViewById(R.id.hidden).performClick();
		rv.findViewById(R.id.image).performClick();
		assertTrue(shown(rv, R.id.popView));
		assertOpens(rv, R.id.ec7videoBtn, VideoActivity.class, "ec7rv");
		assertOpens(rv, R.id.ec7technical, TechnicalParametersActivity.class, "ec7rv");
		assertOpens(rv, R.id.ec7appearanceBtn, EC7RVAppearanceActivity.class, null);
	}

	@Test
	public void appearanceItemOpensItsPicture() {
		EC7AppearanceActivity list = start(EC7AppearanceActivity.class, null);
		// The test waits until the item names from the stub fill the labels.
		waitFor(() -> "镀铬前格栅".equals(text(list, R.id.deng)));
		assertEquals("鹰眼大灯", text(list, R.id.g3));
		assertEquals("电动天窗", text(list, R.id.six));
		list.findViewById(R.id.g3).performClick();
		// next() launches the intent that the tap started, as the system would.
		AppearanceActivity item = next(list, AppearanceActivity.class);
		assertEquals("ec7", item.getIntent().getStringExtra("cartype"));
		assertEquals("鹰眼大灯", text(item, R.id.text));
		ImageView picture = (ImageView) item.findViewById(R.id.imageView);
		// The test waits until the pic_bg placeholder is replaced, which marks the picture load as
		// done.
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.pic_bg);
		assertEquals("http://api.example/img/ec7_2.png", item.getIntent().getStringExtra("imgurl"));

		EC8AppearanceActivity ec8 = start(EC8AppearanceActivity.class, null);
		waitFor(() -> "双边排气".equals(text(ec8, R.id.neishi)));
		ec8.findViewById(R.id.luntai).performClick();
		// The "app" extra carries the tapped item's name.
		assertEquals("17寸轮毂", shadowOf(ec8).getNextStartedActivity().getStringExtra("app"));

		EC7RVAppearanceActivity rv = start(EC7RVAppearanceActivity.class, null);
		waitFor(() -> "运动前脸".equals(text(rv, R.id.deng)));
		rv.findViewById(R.id.deng).performClick();
		Intent intent = shadowOf(rv).getNextStartedActivity();
		assertEquals("运动前脸", intent.getStringExtra("app"));
		assertEquals("ec7rv", intent.getStringExtra("cartype"));
	}

	@Test
	public void appearanceWithTooFewItemsKeepsItsButtonsInert() {
		// Removing index 5 leaves five items, as the wait below confirms.
		ServerStub.data().getAsJsonObject("mai").getAsJsonArray("ec7").remove(5);
		EC7AppearanceActivity list = start(EC7AppearanceActivity.class, null);
		// mais is read straight from the activity to see the loaded count.
		waitFor(() -> list.mais.size() == 5);
		assertEquals("3g通讯", text(list, R.id.g3));
		list.findViewById(R.id.g3).performClick();
		// With one item fewer, a tap on g3 starts nothing.
		assertNull(shadowOf(list).getNextStartedActivity());

		ServerStub.data().getAsJsonObject("mai").getAsJsonArray("ec7rv").remove(5);
		EC7RVAppearanceActivity rv = start(EC7RVAppearanceActivity.class, null);
		waitFor(() -> rv.mais.size() == 5);
		rv.findViewById(R.id.six).performClick();
		assertNull(shadowOf(rv).getNextStartedActivity());

		// the request fails ("0" for a type without items): the list stays empty
		ServerStub.data().getAsJsonObject("mai").remove("ec8");
		EC8AppearanceActivity ec8 = start(EC8AppearanceActivity.class, null);
		// The list is empty, so the tap starts nothing.
		ec8.findViewById(R.id.luntai).performClick();
		assertNull(shadowOf(ec8).getNextStartedActivity());
	}

	@Test
	public void videosListAndPlay() {
		Intent intent = new Intent().putExtra("cartype", "ec7");
		// The cartype extra picks the video list.
		VideoActivity videos = start(VideoActivity.class, intent);
		ListView list = (ListView) videos.findViewById(R.id.listView);
		// The stub holds two EC7 videos.
		waitFor(() -> list.getCount() == 2);
		// The row is built straight from the adapter with position 1.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("EC7碰撞测试", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// Clicking row 1 (position 1, id 1) plays that video through an ACTION_VIEW intent on its
		// URL.
		list.performItemClick(row, 1, 1);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://api.example/video/ec7_2.mp4", play.getDataString());
	}

	@Test
	public void technicalParametersListVariantsWithPrices() {
		TechnicalParametersActivity screen = start(TechnicalParametersActivity.class,
				new Intent().putExtra("cartype", "ec7"));
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The seed holds two EC7 variants.
		waitFor(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("EC7 1.5L 手动精英型", ((TextView) row.findViewById(R.id.tv4)).getText().toString());
		// The price is shown with a ¥ sign in front.
		assertEquals("¥69800", ((TextView) row.findViewById(R.id.tv3)).getText().toString());
	}

	/**
	 * Taps a colour button, then checks the name label, the shown colour strip and the picture
	 * background's resource id.
	 */
	private static void assertColour(Activity screen, int button, String name, int drawable) {
		screen.findViewById(button).performClick();
		assertEquals(name, text(screen, R.id.car_color));
		assertTrue(shown(screen, R.id.color_lin));
		assertEquals(drawable, shadowOf(screen.findViewById(R.id.image).getBackground()).getCreatedFromResId());
	}

	/**
	 * A null cartype checks that the target was started without that extra.
	 */
	private static void assertOpens(Activity screen, int view, Class<?> target, String cartype) {
		screen.findViewById(view).performClick();
		assertEquals(cartype, started(screen, target).getStringExtra("cartype"));
	}
}
