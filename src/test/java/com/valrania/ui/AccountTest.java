/*
 * Robolectric tests for the account screens against ServerStub's shared JSON data: login,
 * register, password change, the more page, personal center, feedback, collections and
 * participations. Each test drives real activities by typing and clicking, then checks toasts,
 * started intents, saved settings and the stub's arrays. The private helpers seed the stub, wait
 * for lists to load and lay them out, and run the long-press delete dialog.
 */
package com.valrania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valrania.stub.ServerStub;
import com.valrania.util.Cfg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
	/**
	 * The application context the screens save settings into, read back here through Cfg.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void loginChecksAndLogsIn() {
		LoginActivity login = start(LoginActivity.class, null);
		// The empty-field checks toast before any request goes out: first the username, then the
		// password.
		login.findViewById(R.id.loginbtn1).performClick();
		assertTrue(ShadowToast.showedToast("用户名不能为空"));
		type(login, R.id.userName, "demo");
		login.findViewById(R.id.loginbtn1).performClick();
		assertTrue(ShadowToast.showedToast("密码不能为空"));
		type(login, R.id.password, "wrong");
		tapForToast(login, R.id.loginbtn1, "登录失败，用户名或密码不正确");
		assertFalse(login.isFinishing());
		type(login, R.id.password, "123456");
		// Ticking the remember box saves trueorfalse at once, before the login request.
		login.findViewById(R.id.checkboxLogin).performClick();
		assertTrue(Cfg.loadBool(app, "trueorfalse"));
		tapForToast(login, R.id.loginbtn1, "登录成功");
		assertTrue(login.isFinishing());
		assertEquals("1", Cfg.loadStr(app, "userid", ""));
		assertTrue(Cfg.loadBool(app, "islogin"));

		// A new login screen prefills the remembered name.
		LoginActivity again = start(LoginActivity.class, null);
		assertEquals("demo", text(again, R.id.userName));
		again.findViewById(R.id.register).performClick();
		started(again, RegisterActivity.class);
		again.findViewById(R.id.updatePwd).performClick();
		started(again, UpdatePwdActivity.class);
	}

	@Test
	public void registerChecksAndLogsTheNewUserIn() {
		RegisterActivity register = start(RegisterActivity.class, null);
		String[] toasts = { "用户名不能为空", "密码不能为空", "两次输入的密码不一致", "请输入正确的手机号" };
		// Row i lists the fields typed before the i-th tap, filled in ids order. At i = 2 the
		// confirm field is still empty, so the passwords differ. At i = 3 "12345" is too short to
		// be a phone number.
		String[][] fields = { {}, { "demo" }, { "demo", "pw" }, { "demo", "pw", "pw", "12345" } };
		int[] ids = { R.id.userName, R.id.password, R.id.confirmPassword, R.id.phone };
		for (int i = 0; i < toasts.length; i++) {
			for (int f = 0; f < fields[i].length; f++) {
				type(register, ids[f], fields[i][f]);
			}
			register.findViewById(R.id.register).performClick();
			assertEquals(toasts[i], toast());
		}
		// A valid number lets the request go out, but the stub already has the user demo, so
		// registration fails and no login is saved.
		type(register, R.id.phone, "13912345678");
		tapForToast(register, R.id.register, "注册失败，用户名已存在");
		assertFalse(Cfg.loadBool(app, "islogin"));

		type(register, R.id.userName, "newcomer");
		tapForToast(register, R.id.register, "注册成功");
		assertTrue(register.isFinishing());
		assertTrue(Cfg.loadBool(app, "islogin"));
		assertEquals("newcomer", Cfg.loadStr(app, "username", ""));
		// The stub hands the new user the id 3.
		assertEquals("3", Cfg.loadStr(app, "userid", ""));
	}

	@Test
	public void passwordChangeChecksAndTakesEffect() {
		UpdatePwdActivity update = start(UpdatePwdActivity.class, null);
		String[] toasts = { "用户名不能为空", "密码不能为空", "新密码不能为空" };
		int[] ids = { R.id.userName, R.id.password, R.id.newPassword };
		String[] values = { "demo", "bad", "abc999" };
		// Each tap comes before its field is typed, so each tap finds the next empty field.
		for (int i = 0; i < toasts.length; i++) {
			update.findViewById(R.id.updateBtn).performClick();
			assertEquals(toasts[i], toast());
			type(update, ids[i], values[i]);
		}
		// The old password typed ("bad") is wrong, so the stub refuses the change.
		tapForToast(update, R.id.updateBtn, "修改失败");
		type(update, R.id.password, "123456");
		tapForToast(update, R.id.updateBtn, "修改成功");
		assertTrue(update.isFinishing());

		// The stub keeps the new password: the old one now fails and abc999 logs in.
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.userName, "demo");
		type(login, R.id.password, "123456");
		tapForToast(login, R.id.loginbtn1, "登录失败，用户名或密码不正确");
		type(login, R.id.password, "abc999");
		tapForToast(login, R.id.loginbtn1, "登录成功");
	}

	@Test
	public void moreOpensItsEntriesByLoginAndLogsOut() {
		MoreActivity more = start(MoreActivity.class, null);
		assertFalse(shown(more, R.id.exitLogin));
		int[] entries = { R.id.personal, R.id.winningrecord, R.id.activitycollection, R.id.activityParticipate };
		// While logged out, each of the four entries leads to login instead of its screen.
		// Feedback needs no login.
		for (int entry : entries) {
			more.findViewById(entry).performClick();
			started(more, LoginActivity.class);
		}
		more.findViewById(R.id.feedback).performClick();
		started(more, FeedbackActivity.class);

		logIn();
		MoreActivity loggedIn = start(MoreActivity.class, null);
		Class<?>[] screens = { PersonalCenter.class, WinningRecordActivity.class, MyCollectionActivity.class,
				MyParticipateActivity.class };
		for (int i = 0; i < entries.length; i++) {
			loggedIn.findViewById(entries[i]).performClick();
			Intent intent = started(loggedIn, screens[i]);
			// Personal center gets no userid extra; the other three get the logged-in id 1.
			assertEquals(i == 0 ? null : "1", intent.getStringExtra("userid"));
		}
		assertTrue(shown(loggedIn, R.id.exitLogin));
		loggedIn.findViewById(R.id.exitLogin).performClick();
		// Exiting asks for confirmation. The positive button clears islogin, trueorfalse and
		// userid.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !shown(loggedIn, R.id.exitLogin));
		assertFalse(Cfg.loadBool(app, "islogin"));
		assertFalse(Cfg.loadBool(app, "trueorfalse"));
		assertEquals("", Cfg.loadStr(app, "userid", ""));
	}

	@Test
	public void personalCenterShowsTheUser() {
		logIn();
		PersonalCenter personal = start(PersonalCenter.class, null);
		waitFor(() -> "demo".equals(text(personal, R.id.name)));
		assertEquals("13800000001", text(personal, R.id.phone));
	}

	@Test
	public void feedbackLimitAndSend() {
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		View send = feedback.findViewById(R.id.right1);
		assertEquals("提交", ((TextView) send).getText().toString());
		send.performClick();
		assertEquals("请输入反馈内容", toast());
		// 91 characters disable send and 90 enable it, so the limit is 90.
		type(feedback, R.id.feedback_etEdit, "x".repeat(91));
		assertFalse(send.isEnabled());
		type(feedback, R.id.feedback_etEdit, "x".repeat(90));
		assertTrue(send.isEnabled());
		// Blank text passes the empty check, but the send fails.
		type(feedback, R.id.feedback_etEdit, "   ");
		tapForToast(feedback, R.id.right1, "提交失败");
		type(feedback, R.id.feedback_etEdit, "很好用");
		tapForToast(feedback, R.id.right1, "提交成功");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void collectionsListSwitchOpenAndDelete() {
		logIn();
		// Seeds one collected information item (id 2) and one collected activity (id 3) for user
		// 1.
		mark("infocollect", "infoid", "2");
		mark("actcollect", "actid", "3");
		MyCollectionActivity collection = start(MyCollectionActivity.class, new Intent().putExtra("userid", "1"));
		ListView list = loaded(collection, R.id.freelook_listview5, 1);
		assertEquals("EC7荣获年度安全大奖", rowText(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The detail screen receives the whole item as a Serializable extra.
		assertEquals("2", ((com.valrania.entity.MyInformation) started(collection, InfromationDetailActivity.class)
				.getSerializableExtra("imformation")).getInfoid());

		// collectionBtn switches the list to collected activities.
		collection.findViewById(R.id.collectionBtn).performClick();
		list = loaded(collection, R.id.freelook_listview5, 1);
		assertEquals("父亲节感恩回馈", rowText(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		started(collection, NewestDetailActivity.class);
		deleteRow(list, "删除成功");
		assertEquals(0, ServerStub.data().getAsJsonArray("actcollect").size());

		collection.findViewById(R.id.informationBtn).performClick();
		list = loaded(collection, R.id.freelook_listview5, 1);
		deleteRow(list, "删除成功");
		assertEquals(0, ServerStub.data().getAsJsonArray("infocollect").size());
		collection.findViewById(R.id.informationBtn).performClick();
		// With the last item deleted, reloading the tab shows the no-data view.
		waitFor(() -> shown(collection, R.id.no_data));
	}

	@Test
	public void tenCollectedItemsAddTheMoreFooter() {
		markEleven("infos", "infoid", "infocollect");
		MyCollectionActivity collection = start(MyCollectionActivity.class, new Intent().putExtra("userid", "1"));
		// Eleven marked items give a first page of ten rows plus one footer.
		ListView list = loaded(collection, R.id.freelook_listview5, 10);
		assertEquals(1, list.getFooterViewsCount());
		// tapping the tab again reloads it with the one footer
		collection.findViewById(R.id.informationBtn).performClick();
		loaded(collection, R.id.freelook_listview5, 10);
		assertEquals(1, list.getFooterViewsCount());
		loadsThePageWithTheLastItem(list, 10);
	}

	@Test
	public void tenParticipationsAddTheMoreFooter() {
		markEleven("acts", "actid", "joins");
		MyParticipateActivity participate = start(MyParticipateActivity.class, new Intent().putExtra("userid", "1"));
		loadsThePageWithTheLastItem(loaded(participate, R.id.participate_listview1, 10), 10);
	}

	@Test
	public void deletingAnEntryTheServerNoLongerHasFailsAndKeepsTheRow() {
		logIn();
		mark("infocollect", "infoid", "2");
		mark("joins", "actid", "4");
		MyCollectionActivity collection = start(MyCollectionActivity.class, new Intent().putExtra("userid", "1"));
		ListView list = loaded(collection, R.id.freelook_listview5, 1);
		// Removing the entry on the stub side makes the app's delete request fail, and the row
		// stays.
		ServerStub.data().getAsJsonArray("infocollect").remove(0);
		deleteRow(list, "删除失败");
		assertEquals(1, list.getAdapter().getCount());

		MyParticipateActivity participate = start(MyParticipateActivity.class, new Intent().putExtra("userid", "1"));
		ListView joined = loaded(participate, R.id.participate_listview1, 1);
		ServerStub.data().getAsJsonArray("joins").remove(0);
		deleteRow(joined, "删除失败");
		assertEquals(1, joined.getAdapter().getCount());
	}

	@Test
	public void participationsListOpenTopButtonAndDelete() {
		logIn();
		mark("joins", "actid", "4");
		MyParticipateActivity participate = start(MyParticipateActivity.class, new Intent().putExtra("userid", "1"));
		ListView list = loaded(participate, R.id.participate_listview1, 1);
		assertEquals("自驾游千岛湖", rowText(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		started(participate, NewestDetailActivity.class);
		// The top button sets row 0's entry in the adapter's static isShow map to 0.
		participate.findViewById(R.id.right).performClick();
		assertEquals(Integer.valueOf(0), com.valrania.adapter.MyParticipateActivityAdapter.isShow.get(0));
		deleteRow(list, "删除成功");
		assertEquals(0, ServerStub.data().getAsJsonArray("joins").size());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** Long-presses the first row, picks "删除" and waits for the toast. */
	private static void deleteRow(ListView list, String expected) {
		// Calls the long-click listener directly on row 0. This needs the list laid out, so that
		// getChildAt(0) exists.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", shadowOf(dialog).getItems()[0]);
		// Clicking the first item sends the delete, and the expected toast reports the server's
		// outcome.
		toastAfter(() -> shadowOf(dialog).clickOnItem(0), expected);
	}

	/** Logs in and marks eleven items (the seed's seven and copies of its first) in the user's list. */
	private static void markEleven(String items, String key, String marks) {
		logIn();
		// Copies of the first seed item take ids 8 to 11, making eleven items together with the
		// seed's seven, and all of them are marked.
		for (int i = 8; i <= 11; i++) {
			JsonObject item = ServerStub.data().getAsJsonArray(items).get(0).getAsJsonObject().deepCopy();
			item.addProperty(key, String.valueOf(i));
			ServerStub.data().getAsJsonArray(items).add(item);
		}
		for (int i = 1; i <= 11; i++) {
			mark(marks, key, String.valueOf(i));
		}
	}

	/** Taps the "more" footer after the given rows: page 2 holds the last item, and having fewer than ten it takes the footer away. */
	private static void loadsThePageWithTheLastItem(ListView list, int rows) {
		// Position rows is the footer, just past the last loaded row: with rows = 10 it is
		// position 10.
		list.getAdapter().getView(rows, null, list).findViewById(R.id.more_id).performClick();
		// Page 2 adds the one remaining item, making 11 rows. It holds fewer than ten items, so
		// the footer goes.
		waitFor(() -> list.getAdapter().getCount() == rows + 1 && list.getFooterViewsCount() == 0);
	}

	/**
	 * Adds one entry that ties user 1 to the item id under key in the named stub list.
	 */
	private static void mark(String list, String key, String id) {
		JsonObject entry = new JsonObject();
		entry.addProperty("userid", "1");
		entry.addProperty(key, id);
		ServerStub.data().getAsJsonArray(list).add(entry);
	}

	private static ListView loaded(Activity screen, int listId, int rows) {
		ListView list = (ListView) screen.findViewById(listId);
		// The adapter count includes footers, so ten rows with a footer mean a count of 11. The
		// loading view must also be hidden.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + list.getFooterViewsCount()
				&& !shown(screen, R.id.loding));
		// Measuring and laying out at 360 by 640 creates the child views that getChildAt and
		// performItemClick use.
		list.measure(0, 0);
		list.layout(0, 0, 360, 640);
		return list;
	}

	private static String rowText(ListView list, int i) {
		// Builds a fresh row view from the adapter and reads its tv1 text.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv1)).getText().toString();
	}
}
