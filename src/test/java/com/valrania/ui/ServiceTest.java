/*
 * Drives the service tab, the test-drive booking and the city and dealer pickers in Robolectric,
 * with the server stub answering their requests. Each test first changes the stub's live data or
 * the saved settings, then starts a screen so that it reads them. It waits for the list to fill,
 * taps views and checks the toasts, the started intents and what the stub kept. A picker is
 * started from the intent its caller sent, and its result is handed back by giveBack so the
 * caller's result handling runs.
 */
package com.valrania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.google.gson.JsonObject;
import com.valrania.stub.ServerStub;
import com.valrania.util.Cfg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ServiceTest extends AppTest {
	@Test
	public void serviceTabListsStationsDialsAndOpensItsEntries() {
		// Saved before start(), so the activity finds the value from its first run.
		Cfg.saveStr(RuntimeEnvironment.getApplication(), "status", "1");
		// Edits the stub's live state, which the server reads on each request, so the third
		// station comes back with the phone 0574- for the second call below.
		ServerStub.data().getAsJsonArray("stations").get(2).getAsJsonObject().addProperty("phone", "0574-");
		ServiceActivity tab = start(ServiceActivity.class, null);
		// The list must reach three rows, one per station the stub lists.
		ListView list = loaded(tab, 3);
		// Builds the view of position 1 straight from the adapter, without scrolling or laying out
		// the list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("杭州萧山服务站", ((TextView) row.findViewById(R.id.companyName1)).getText().toString());
		assertEquals("李师傅", ((TextView) row.findViewById(R.id.linkman)).getText().toString());
		row.findViewById(R.id.callPhone1).performClick();
		Intent call = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:057186660002", call.getDataString());
		// a number that ends with its dash
		list.getAdapter().getView(2, null, list).findViewById(R.id.callPhone1).performClick();
		// The listed 0574- is dialled as tel:0574: the trailing dash is dropped and nothing empty
		// is left after it.
		assertEquals("tel:0574", shadowOf(tab).getNextStartedActivity().getDataString());

		// Each of the four header buttons below must start the screen named after it.
		tab.findViewById(R.id.reserveTestdrive).performClick();
		started(tab, ReserveTestdriveActivity.class);
		tab.findViewById(R.id.maintainInquire).performClick();
		started(tab, RepairQuery.class);
		tab.findViewById(R.id.right).performClick();
		started(tab, MoreActivity.class);
		tab.findViewById(R.id.details).performClick();
		started(tab, NewestActivity.class);

		assertTrue(shown(tab, R.id.home_page));
		// left2 toggles the two panes: one tap hides the home page and shows tv_linear, a second
		// tap brings the home page back.
		tab.findViewById(R.id.left2).performClick();
		assertFalse(shown(tab, R.id.home_page));
		assertTrue(shown(tab, R.id.tv_linear));
		tab.findViewById(R.id.left2).performClick();
		assertTrue(shown(tab, R.id.home_page));
		tab.findViewById(R.id.hidden).performClick();
		// Tapping hidden outlasts this instance: a ServiceActivity started afterwards opens
		// without the home page.
		assertFalse(shown(start(ServiceActivity.class, null), R.id.home_page));
	}

	@Test
	public void bookingChecksPickersAndBooks() {
		ReserveTestdriveActivity booking = start(ReserveTestdriveActivity.class, null);
		String[] toasts = { "姓氏不能为空", "手机号不能为空", "请输入正确的手机号", "请选择预约时间" };
		// Each round adds one more field to what was typed before, so the failing check moves on:
		// no surname, then no phone, then the four-digit phone 2345, then a valid phone but no
		// date.
		String[][] typed = { {}, { "王" }, { "王", "2345" }, { "王", "13912345678" } };
		for (int i = 0; i < toasts.length; i++) {
			if (typed[i].length > 0) {
				type(booking, R.id.surname, typed[i][0]);
			}
			if (typed[i].length > 1) {
				type(booking, R.id.phone, typed[i][1]);
			}
			booking.findViewById(R.id.reserveBtn1).performClick();
			assertEquals(toasts[i], toast());
		}

		booking.findViewById(R.id.reserveDate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date)).updateDate(2026, 11, 20);
		((RadioButton) dialog.findViewById(R.id.RadioButton2)).setChecked(true);
		// DatePicker months count from 0, so month 11 and day 20 read back as 2026-12-20, and
		// RadioButton2 adds 下午.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2026-12-20下午".equals(text(booking, R.id.reserveDate)));
		// the dialog opens again on the afternoon, which confirming keeps
		booking.findViewById(R.id.reserveDate).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((RadioButton) again.findViewById(R.id.RadioButton2)).isChecked());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("2026-12-20下午", text(booking, R.id.reserveDate));
		// the morning picked in a cancelled dialog is not kept: the booking below sends the afternoon
		booking.findViewById(R.id.reserveDate).performClick();
		AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) cancelled.findViewById(R.id.RadioButton1)).setChecked(true);
		cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		booking.findViewById(R.id.reserveBtn1).performClick();
		// The booking now stops at the shop check, so the date still counts as chosen after the
		// cancel.
		assertEquals("请选择4s店", toast());
		booking.findViewById(R.id.selectCompany).performClick();
		// The shop picker refuses to open before a city is chosen.
		assertEquals("请选择城市", toast());

		booking.findViewById(R.id.selectcityTv).performClick();
		Intent cityRequest = started(booking, SelectCityActivity.class);
		SelectCityActivity city = start(SelectCityActivity.class, cityRequest);
		ListView cities = (ListView) city.findViewById(R.id.lv_hotCity);
		// Position 4 of the hot-city list is 杭州, as the assertion below shows; position 5, used
		// further down, is 宁波.
		cities.performItemClick(null, 4, 4);
		giveBack(booking, cityRequest, city);
		assertEquals("杭州", text(booking, R.id.selectcityTv));

		booking.findViewById(R.id.selectCompany).performClick();
		Intent companyRequest = started(booking, SelectCompanyActivity.class);
		// The chosen city travels to the dealer picker in the city extra.
		assertEquals("杭州", companyRequest.getStringExtra("city"));
		SelectCompanyActivity company = start(SelectCompanyActivity.class, companyRequest);
		ListView companies = loaded(company, 3);
		assertMarksTheFirstRowOnly(companies);
		View row = companies.getAdapter().getView(1, null, companies);
		// The stub measures from the city's centre by haversine and formats to one decimal (4.3);
		// the row shows it as 约4.3公里.
		assertEquals("约4.3公里", ((TextView) row.findViewById(R.id.distance)).getText().toString());
		assertEquals("0571-88880003", ((TextView) row.findViewById(R.id.companyPhone)).getText().toString());
		// Clicking row 1 picks that dealer, and its name becomes the booking's shop.
		companies.performItemClick(row, 1, 1);
		giveBack(booking, companyRequest, company);
		assertEquals("杭州江干汽车销售服务有限公司", text(booking, R.id.selectCompany));

		booking.findViewById(R.id.msRb).performClick();
		booking.findViewById(R.id.ec8RB).performClick();
		// These three choices show in the stored booking as sex 0, model ec8 and haslic 0.
		booking.findViewById(R.id.noRa).performClick();
		tapForToast(booking, R.id.reserveBtn1, "恭喜您！预约成功!");
		// A successful booking finishes the screen, yet its views can still be tapped below.
		assertTrue(booking.isFinishing());
		// bookings holds the fields of each accepted testdrive command, all copied as strings.
		JsonObject kept = ServerStub.data().getAsJsonArray("bookings").get(0).getAsJsonObject();
		assertEquals("{\"name\":\"王\",\"sex\":\"0\",\"city\":\"杭州\",\"phone\":\"13912345678\",\"model\":\"ec8\","
				+ "\"date\":\"2026-12-20\",\"time\":\"下午\",\"shop\":\"杭州江干汽车销售服务有限公司\",\"haslic\":\"0\"}",
				kept.toString());
		// The stub refuses a second booking with the same phone and model, which the app shows as
		// the already-booked toast.
		tapForToast(booking, R.id.reserveBtn1, "对不起！您已经预约!");

		// another city drops the 4S shop of the old one
		booking.findViewById(R.id.selectcityTv).performClick();
		cityRequest = started(booking, SelectCityActivity.class);
		city = start(SelectCityActivity.class, cityRequest);
		((ListView) city.findViewById(R.id.lv_hotCity)).performItemClick(null, 5, 5);
		giveBack(booking, cityRequest, city);
		assertEquals("宁波", text(booking, R.id.selectcityTv));
		booking.findViewById(R.id.reserveBtn1).performClick();
		assertEquals("请选择4s店", toast());
	}

	@Test
	public void cityPickerSearchLocatedCityAndBack() {
		SelectCityActivity city = start(SelectCityActivity.class, null);
		city.findViewById(R.id.city_search).performClick();
		assertEquals("请输入要查询的关键字", toast());
		type(city, R.id.act_searchCity, "火星");
		city.findViewById(R.id.city_search).performClick();
		assertEquals("没有找到您输入的城市", toast());
		type(city, R.id.act_searchCity, "宁波");
		city.findViewById(R.id.city_search).performClick();
		assertTrue(city.isFinishing());
		// A matching city finishes the picker with the name in the result extra.
		assertEquals("宁波", shadowOf(city).getResultIntent().getStringExtra("result"));

		// the located-city row shows the saved city and goes back with it
		SelectCityActivity located = start(SelectCityActivity.class, null);
		// 宁波 comes from the search above, so picking a city also stores it for later pickers.
		assertEquals("宁波", text(located, R.id.tv_currentLocateCityName));
		located.findViewById(R.id.rl_locateCity).performClick();
		assertEquals("宁波", shadowOf(located).getResultIntent().getStringExtra("result"));

		ReserveTestdriveActivity booking = start(ReserveTestdriveActivity.class, null);
		booking.findViewById(R.id.selectcityTv).performClick();
		Intent request = started(booking, SelectCityActivity.class);
		SelectCityActivity back = start(SelectCityActivity.class, request);
		// left1 finishes the picker without a result intent, so the booking's city below stays
		// empty.
		back.findViewById(R.id.left1).performClick();
		assertTrue(back.isFinishing());
		giveBack(booking, request, back);
		assertEquals("", text(booking, R.id.selectcityTv));
	}

	@Test
	public void repairQueryListsDealersAndShowsThemOnTheMap() {
		// RepairQuery lists the dealers of the saved city, so the city is saved before the screen
		// starts.
		Cfg.saveStr(RuntimeEnvironment.getApplication(), "city", "杭州");
		ServerStub.data().getAsJsonArray("companies").get(2).getAsJsonObject().addProperty("phone", "0571-");
		RepairQuery query = start(RepairQuery.class, null);
		ListView list = loaded(query, 3);
		assertMarksTheFirstRowOnly(list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("约2.5公里", ((TextView) row.findViewById(R.id.distance)).getText().toString());
		row.findViewById(R.id.callPhone1).performClick();
		// Row 0 is the dealer 2.5 km from the centre, and its number is dialled as digits only.
		assertEquals("tel:057188880001", shadowOf(query).getNextStartedActivity().getDataString());
		// a number that ends with its dash
		list.getAdapter().getView(2, null, list).findViewById(R.id.callPhone1).performClick();
		assertEquals("tel:0571", shadowOf(query).getNextStartedActivity().getDataString());

		MapView map = (MapView) query.findViewById(R.id.mMapView);
		// The first overlay holds one marker per listed dealer.
		OverItemT markers = (OverItemT) map.getOverlays().get(0);
		assertEquals(3, markers.size());
		// The map stub counts a tap only at a marker's exact point, so item 1's own point is used;
		// the tap opens the popup there with that dealer's name.
		assertTrue(markers.onTap(markers.createItem(1).getPoint(), map));
		assertEquals(View.VISIBLE, RepairQuery.mPopView.getVisibility());
		assertEquals("杭州江干汽车销售服务有限公司", RepairQuery.mapTv.getText().toString());
		assertEquals(markers.createItem(1).getPoint(),
				((MapView.LayoutParams) RepairQuery.mPopView.getLayoutParams()).point);
		// No marker sits at (0, 0), so the tap is reported as unhandled and the popup is hidden.
		assertFalse(markers.onTap(new GeoPoint(0, 0), map));
		assertEquals(View.GONE, RepairQuery.mPopView.getVisibility());
	}

	/** The dealer lists mark the first (nearest) row, also in views that the list recycles. */
	private static void assertMarksTheFirstRowOnly(ListView list) {
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageViewid).getVisibility());
		// Passing the first row in as the recycled view checks that the adapter also hides a
		// marker the view already had.
		View second = list.getAdapter().getView(1, first, list);
		assertEquals(View.GONE, second.findViewById(R.id.imageViewid).getVisibility());
		View third = list.getAdapter().getView(2, null, list);
		// The reverse case: a recycled row of position 2 must show the marker again for position
		// 0.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, third, list).findViewById(R.id.imageViewid).getVisibility());
	}

	/** Hands the picker's result back to the booking, as the system does when the picker finishes. */
	private static void giveBack(Activity booking, Intent request, Activity picker) {
		// A picker that never called setResult gives RESULT_CANCELED and a null intent here, as
		// after left1.
		shadowOf(booking).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Waits until the adapter exists and holds exactly rows items, because the list fills only
	 * after the server answers; any other count keeps it waiting.
	 */
	private static ListView loaded(Activity screen, int rows) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}
}
