/*
 * Robolectric tests for the prize list, the shake draw and its result and record screens, run
 * against the server stub. The prize list has a header row, shows a "more" footer for a full page
 * of ten, and offers a retry without a network. The shake test registers a shadow accelerometer
 * and sends readings; only a large reading starts a draw, which opens ThanksgivingActivity with
 * the result extras. That intent is then used to start the result screen, which leads to the
 * winning record.
 */
package com.valrania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.valrania.stub.ServerStub;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class PrizesDrawTest extends AppTest {
	/**
	 * The share text the stub seeds, as a no-win result screen shares it.
	 */
	private static final String SHARE = "我正在用汽车客户端看新车资讯和活动，快来一起参加吧！ http://app.example/share";

	@Test
	public void prizesListOpenRulesAndParticipate() {
		NewestActivity prizes = start(NewestActivity.class, null);
		// Five rows: the header and four prizes, with no footer because the page is short.
		ListView list = loaded(prizes, 5);
		assertEquals(0, list.getFooterViewsCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("二等奖", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
		assertEquals("行车记录仪", ((TextView) row.findViewById(R.id.tv2)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.num)).getText().toString());

		// Clicking row 2 opens RulesActivity for that prize.
		list.performItemClick(row, 2, list.getAdapter().getItemId(2));
		RulesActivity rules = next(prizes, RulesActivity.class);
		assertEquals("二等奖", text(rules, R.id.text));
		assertEquals("行车记录仪", text(rules, R.id.awards_level));
		ImageView picture = (ImageView) rules.findViewById(R.id.jiangxiangimg);
		// The test waits for the prize picture to load.
		waitFor(() -> picture.getDrawable() != null);
		// Participate needs a login, then it opens the shake screen.
		rules.findViewById(R.id.participateBtn).performClick();
		started(rules, LoginActivity.class);
		logIn();
		rules.findViewById(R.id.participateBtn).performClick();
		started(rules, ShakeActivity.class);

		// The header row's own participate button also opens the shake screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.participateBtn).performClick();
		started(prizes, ShakeActivity.class);
		// the header row holds no prize
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		assertNull(shadowOf(prizes).getNextStartedActivity());
	}

	@Test
	public void tenPrizesAddTheMoreFooterWhichLoadsTheNextPage() {
		JsonArray seeded = ServerStub.data().getAsJsonArray("prizes");
		// Seven copies make eleven prizes: page 1 holds ten, page 2 the eleventh.
		for (int i = 0; i < 7; i++) {
			seeded.add(seeded.get(i).deepCopy());
		}
		// Index 10, the eleventh prize, is renamed so the page-2 row can be told apart.
		seeded.get(10).getAsJsonObject().addProperty("prizename", "加油卡");
		NewestActivity prizes = start(NewestActivity.class, null);
		// Twelve rows: the header, ten prizes and the footer.
		ListView list = loaded(prizes, 12);
		assertEquals(1, list.getFooterViewsCount());
		View footer = list.getAdapter().getView(11, null, list);
		footer.findViewById(R.id.more_id).performClick();
		// page 2 holds the last prize, and having fewer than ten it takes the footer away
		waitFor(() -> list.getFooterViewsCount() == 0);
		// Still twelve: the footer is gone and the eleventh prize took its place.
		assertEquals(12, list.getAdapter().getCount());
		View last = list.getAdapter().getView(11, null, list);
		assertEquals("加油卡", ((TextView) last.findViewById(R.id.tv2)).getText().toString());
	}

	@Test
	public void prizesWithoutAnyShowNoDataInsteadOfLoading() {
		ServerStub.data().add("prizes", new JsonArray());
		NewestActivity prizes = start(NewestActivity.class, null);
		waitFor(() -> shown(prizes, R.id.no_data));
		assertFalse(shown(prizes, R.id.loding));
	}

	@Test
	public void prizesWithoutNetworkRetryOnTap() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be put back for the retry.
		NetworkInfo network = cm.getActiveNetworkInfo();
		networkOff();
		NewestActivity prizes = start(NewestActivity.class, null);
		// Without a network the no_network view shows at once.
		assertTrue(shown(prizes, R.id.no_network));
		shadowOf(cm).setActiveNetworkInfo(network);
		// A tap on no_network retries the load.
		prizes.findViewById(R.id.no_network).performClick();
		loaded(prizes, 5);
	}

	@Test
	public void shakeDrawsAndShowsTheResult() {
		// The draw needs a logged-in user.
		logIn();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered with the shadow SensorManager so the screen's listener
		// gets events.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ServerStub.data().addProperty("drawcount", 2);
		ShakeActivity shake = start(ShakeActivity.class, null);
		// These small x readings start no draw.
		for (float x : new float[] { 0, 3, 6, 2 }) {
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 9.8f, 0 }).build());
		}
		assertNull(shadowOf(shake).getNextStartedActivity());
		// A reading of 25 on x starts the draw.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 25, 9.8f, 0 }).build());
		// peek leaves the intent queued so started() can still take and check it.
		waitFor(() -> shadowOf(shake).peekNextStartedActivity() != null);
		Intent result = started(shake, ThanksgivingActivity.class);
		// A result of "1" is a win, and the prize extras come from the stub.
		assertEquals("1", result.getStringExtra("result"));
		assertEquals("3", result.getStringExtra("drawno"));
		assertEquals("一等奖", result.getStringExtra("prizetype"));
		assertEquals("平板电脑", result.getStringExtra("prizename"));
		assertEquals("平板电脑一台", result.getStringExtra("prizeexplain"));
		assertEquals("http://api.example/img/prize1.png", result.getStringExtra("url"));

		ThanksgivingActivity thanks = start(ThanksgivingActivity.class, result);
		// urlStr is filled once the share info has loaded.
		waitFor(() -> !"".equals(thanks.urlStr));
		// A win shows tv_Rela and hides the no-win layout.
		assertTrue(shown(thanks, R.id.tv_Rela));
		assertFalse(shown(thanks, R.id.tv_linear1));
		assertEquals("一等奖", text(thanks, R.id.awards_level));
		assertEquals("中奖号码:3", text(thanks, R.id.tv3));
		// Logged in, details opens the winning record.
		thanks.findViewById(R.id.details).performClick();
		WinningRecordActivity record = next(thanks, WinningRecordActivity.class);
		ListView wins = (ListView) record.findViewById(R.id.listView);
		// The stub records one win.
		waitFor(() -> wins.getCount() == 1);
		View row = wins.getAdapter().getView(0, null, wins);
		assertEquals("平板电脑", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
		assertEquals("中奖号码:3", ((TextView) row.findViewById(R.id.num)).getText().toString());
	}

	@Test
	public void noWinShowsOnlyTheNumberAndSharesTheShareText() {
		// A result of "2" is no win, with draw number 4.
		Intent intent = new Intent().putExtra("result", "2").putExtra("drawno", "4");
		ThanksgivingActivity thanks = start(ThanksgivingActivity.class, intent);
		waitFor(() -> !"".equals(thanks.urlStr));
		assertTrue(shown(thanks, R.id.tv_linear1));
		assertFalse(shown(thanks, R.id.tv_Rela));
		assertEquals("中奖号码:4", text(thanks, R.id.num));
		InformationActivitiesTest.assertShares(thanks, SHARE);
		// Not logged in, details opens LoginActivity.
		thanks.findViewById(R.id.details).performClick();
		started(thanks, LoginActivity.class);

		// without the share info (the server answers "0") a share carries no "null"
		ServerStub.data().remove("share");
		// The same intent is reused on a stub without share info.
		ThanksgivingActivity unshared = start(ThanksgivingActivity.class, intent);
		unshared.findViewById(R.id.shareBtn).performClick();
		tapDialogRow(2);
		assertFalse(shadowOf(unshared).getNextStartedActivity().getStringExtra("sms_body").contains("null"));
	}

	@Test
	public void winningRecordWithoutWinsShowsNoData() {
		// User "1" has no wins, so no_data shows.
		WinningRecordActivity record = start(WinningRecordActivity.class, new Intent().putExtra("userid", "1"));
		waitFor(() -> shown(record, R.id.no_data));
	}

	/** Waits until the prize list holds the given number of rows, header and footer included. */
	private static ListView loaded(NewestActivity prizes, int rows) {
		// The test waits until the adapter is set and holds the expected row count.
		ListView list = (ListView) prizes.findViewById(R.id.freelook_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}
}
