/*
 * Robolectric tests for the information and activities tabs, which page their items through a
 * ViewPager with dots, plus their detail screens. One shared scenario covers paging, "more",
 * refresh and a failing refresh for both tabs, keyed by the stub's "infos" or "acts" array. Other
 * tests cover the home panel, driven by a saved "status" or by MainActivity's tab switch, and the
 * detail screens' collect, participate and share actions. Actions that need a login first open
 * LoginActivity, then succeed once AppTest.logIn has saved a user.
 */
package com.valrania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.valrania.stub.ServerStub;
import com.valrania.util.Cfg;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InformationActivitiesTest extends AppTest {
	@Test
	public void informationPagerDotsMoreAndRefresh() {
		// Both tabs run the same scenario and differ in their stub key and the titles they expect.
		pagerMoreAndRefresh(InformationActivity.class, "infos", "EC8全新上市", "新能源技术发布会");
	}

	@Test
	public void activitiesPagerDotsMoreAndRefresh() {
		pagerMoreAndRefresh(DoingsActivity.class, "acts", "摇一摇赢大奖", "晒车照赢好礼");
	}

	/**
	 * Five pages with dots; "more" on the fifth page loads page 2 (ten items: five pages again);
	 * refresh goes back to page 1; a refresh that fails leaves the pages shown, from which "more"
	 * loads page 2.
	 */
	private static void pagerMoreAndRefresh(Class<? extends Activity> screen, String items, String firstTitle,
			String sixthTitle) {
		// seeded is the live array in the stub; copies of its first three items lengthen it so the
		// server has a second page, which the sixth item heads.
		JsonArray seeded = ServerStub.data().getAsJsonArray(items);
		for (int i = 0; i < 3; i++) {
			seeded.add(seeded.get(i).deepCopy());
		}
		Activity tab = start(screen, null);
		// loaded waits for five pages with the loading view gone.
		ViewPager pager = loaded(tab, 5);
		assertEquals(firstTitle, pageTitle(pager, 0));
		LinearLayout dots = (LinearLayout) tab.findViewById(R.id.view);
		// There is one dot per page, and the dot of the current page uses load_h.
		assertEquals(5, dots.getChildCount());
		assertDot(dots, 0, R.drawable.load_h);
		pager.setCurrentItem(4);
		assertDot(dots, 4, R.drawable.load_h);
		assertDot(dots, 0, R.drawable.load_n);

		// During a drag the "more" button shows; the drag is ended before the button is tapped.
		pager.beginFakeDrag();
		assertTrue(shown(tab, R.id.more));
		pager.endFakeDrag();
		tab.findViewById(R.id.more).performClick();
		pager = loaded(tab, 5);
		assertEquals(sixthTitle, pageTitle(pager, 0));

		// After "more", a drag shows the refresh button, and refresh goes back to page 1.
		pager.beginFakeDrag();
		assertTrue(shown(tab, R.id.refresh));
		pager.endFakeDrag();
		tab.findViewById(R.id.refresh).performClick();
		pager = loaded(tab, 5);
		assertEquals(firstTitle, pageTitle(pager, 0));

		pager.setCurrentItem(4);
		tab.findViewById(R.id.more).performClick();
		loaded(tab, 5);
		// An empty array makes the refresh come back with nothing, which shows no_data.
		ServerStub.data().add(items, new JsonArray());
		tab.findViewById(R.id.refresh).performClick();
		waitFor(() -> shown(tab, R.id.no_data));
		// The original array is put back so the next "more" finds page 2.
		ServerStub.data().add(items, seeded);
		pager.setCurrentItem(4);
		tab.findViewById(R.id.more).performClick();
		pager = loaded(tab, 5);
		assertEquals(sixthTitle, pageTitle(pager, 0));
	}

	@Test
	public void pagerTabsWithoutItemsShowNoDataInsteadOfLoading() {
		ServerStub.data().add("infos", new JsonArray());
		ServerStub.data().add("acts", new JsonArray());
		// Each loop pass has its own tab variable, so the lambda can capture it.
		for (Activity tab : new Activity[] { start(InformationActivity.class, null), start(DoingsActivity.class, null) }) {
			waitFor(() -> shown(tab, R.id.no_data));
			// With no items the loading view must not stay up.
			assertFalse(shown(tab, R.id.loding));
		}
	}

	@Test
	public void informationRadioButtonHidesThePanelOfItsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The test waits on the car-types tab's toggle so its status is saved before the tab
		// switch.
		waitFor(() -> shown(main.getLocalActivityManager().getCurrentActivity(), R.id.left2));
		main.findViewById(R.id.radio_btn1).performClick();
		InformationActivity tab = (InformationActivity) main.getLocalActivityManager().getCurrentActivity();
		// the status the car-types tab saved shows the toggle; the press leaves the text title
		assertTrue(shown(tab, R.id.left2));
		assertFalse(shown(tab, R.id.home_page));
		assertTrue(shown(tab, R.id.tv_linear));
	}

	@Test
	public void informationHeaderTogglesHidesAndOpens() {
		// This tab reads the saved status, with no request, so the asserts run right after the
		// start.
		Cfg.saveStr(RuntimeEnvironment.getApplication(), "status", "1");
		InformationActivity tab = start(InformationActivity.class, null);
		assertTrue(shown(tab, R.id.home_page));
		// left2 toggles between the panel and the text title.
		tab.findViewById(R.id.left2).performClick();
		assertFalse(shown(tab, R.id.home_page));
		assertTrue(shown(tab, R.id.tv_linear));
		tab.findViewById(R.id.left2).performClick();
		assertTrue(shown(tab, R.id.home_page));
		assertTrue(shown(tab, R.id.valrania));
		// The hidden button hides the panel, and a new instance starts with it hidden.
		tab.findViewById(R.id.hidden).performClick();
		assertFalse(shown(tab, R.id.home_page));
		assertFalse(shown(start(InformationActivity.class, null), R.id.home_page));
		// The right and details views open MoreActivity and NewestActivity.
		tab.findViewById(R.id.right).performClick();
		started(tab, MoreActivity.class);
		tab.findViewById(R.id.details).performClick();
		started(tab, NewestActivity.class);
	}

	@Test
	public void savedStatusZeroHidesThePanelOfBothPagerTabs() {
		// A saved "0" hides the panel and its toggle on both tabs.
		Cfg.saveStr(RuntimeEnvironment.getApplication(), "status", "0");
		for (Activity tab : new Activity[] { start(InformationActivity.class, null), start(DoingsActivity.class, null) }) {
			assertFalse(shown(tab, R.id.home_page));
			assertFalse(shown(tab, R.id.left2));
		}
	}

	@Test
	public void informationDetailCollectAndShare() {
		InformationActivity tab = start(InformationActivity.class, null);
		ViewPager pager = loaded(tab, 5);
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
		InfromationDetailActivity detail = next(tab, InfromationDetailActivity.class);
		// The detail is loaded once its loading view is gone.
		waitFor(() -> !shown(detail, R.id.loding));
		assertEquals("EC8全新上市", text(detail, R.id.infromationtitle1));
		assertEquals("2014-06-01", text(detail, R.id.date));
		// mWebView is read straight from the activity to check the page URL for item 1.
		assertEquals("http://api.example/page/info/1", shadowOf(detail.mWebView).getLastLoadedUrl());

		// Without a login, collect opens LoginActivity.
		detail.findViewById(R.id.collectBtn).performClick();
		started(detail, LoginActivity.class);
		logIn();
		// The first collect succeeds and the second reports it was already collected, so the stub
		// keeps the state.
		tapForToast(detail, R.id.collectBtn, "收藏成功");
		tapForToast(detail, R.id.collectBtn, "已收藏");

		assertShares(detail, "EC8全新上市 http://app.example/share");
	}

	@Test
	public void activityDetailParticipateCollectAndShare() {
		DoingsActivity tab = start(DoingsActivity.class, null);
		ViewPager pager = loaded(tab, 5);
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		NewestDetailActivity detail = next(tab, NewestDetailActivity.class);
		waitFor(() -> !shown(detail, R.id.loding));
		assertEquals("EC8杭州试驾会", text(detail, R.id.activitytitle1));
		assertEquals("试驾活动", text(detail, R.id.typename));
		// The participant count starts at "0".
		assertEquals("0", text(detail, R.id.canyunum));
		assertEquals("http://api.example/page/act/2", shadowOf(detail.mWebView).getLastLoadedUrl());

		// Both participate and collect need a login first.
		detail.findViewById(R.id.participateBtn).performClick();
		started(detail, LoginActivity.class);
		detail.findViewById(R.id.collectBtn).performClick();
		started(detail, LoginActivity.class);
		logIn();
		tapForToast(detail, R.id.participateBtn, "参与成功");
		tapForToast(detail, R.id.participateBtn, "已参与");
		tapForToast(detail, R.id.collectBtn, "收藏成功");
		tapForToast(detail, R.id.collectBtn, "已收藏");
		// After participating, the stub's joinno for that item reads "1".
		assertEquals("1", ServerStub.data().getAsJsonArray("acts").get(1).getAsJsonObject().get("joinno").getAsString());

		assertShares(detail, "EC8杭州试驾会 http://app.example/share");
	}

	/** The share dialog: Weibo needs a kept token (sign-in reports cancel), SMS carries the text. */
	static void assertShares(Activity detail, String text) {
		// Row 1 is Weibo; with no kept token the sign-in reports cancel and nothing starts.
		detail.findViewById(R.id.shareBtn).performClick();
		tapDialogRow(1);
		assertEquals("Auth cancel", toast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// A kept token lets the Weibo row start an ACTION_VIEW intent that carries the share text.
		AccessTokenKeeper.keepAccessToken(RuntimeEnvironment.getApplication(), new Oauth2AccessToken("t", "3600"));
		detail.findViewById(R.id.shareBtn).performClick();
		tapDialogRow(1);
		Intent weibo = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals(text, weibo.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.shareBtn).performClick();
		// Row 2 is SMS, an ACTION_SENDTO to "smsto:" with the text in sms_body.
		tapDialogRow(2);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));

		detail.findViewById(R.id.shareBtn).performClick();
		// Row 3 starts nothing.
		tapDialogRow(3);
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** Waits until the tab's pager holds the given number of pages. */
	static ViewPager loaded(Activity tab, int pages) {
		ViewPager pager = (ViewPager) tab.findViewById(R.id.vp);
		// All three checks are needed: the adapter may be unset, or the old pages may still be in
		// it, while the loading view shows.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages
				&& !shown(tab, R.id.loding));
		return pager;
	}

	static String pageTitle(ViewPager pager, int position) {
		// instantiateItem builds the page view, and its title label is read from it.
		View page = (View) pager.getAdapter().instantiateItem(pager, position);
		return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
	}

	private static void assertDot(LinearLayout dots, int i, int drawable) {
		// Each dot's background resource tells whether it is selected.
		assertEquals(drawable, shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
	}
}
