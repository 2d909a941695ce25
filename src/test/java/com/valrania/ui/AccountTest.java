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
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void loginChecksAndLogsIn() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.loginbtn1).performClick();
		assertTrue(ShadowToast.showedToast("用户名不能为空"));
		type(login, R.id.userName, "demo");
		login.findViewById(R.id.loginbtn1).performClick();
		assertTrue(ShadowToast.showedToast("密码不能为空"));
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.loginbtn1).performClick();
		assertEquals("登录失败，用户名或密码不正确", toast());
		assertFalse(login.isFinishing());
		type(login, R.id.password, "123456");
		login.findViewById(R.id.checkboxLogin).performClick();
		assertTrue(Cfg.loadBool(app, "trueorfalse"));
		login.findViewById(R.id.loginbtn1).performClick();
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		assertEquals("1", Cfg.loadStr(app, "userid", ""));
		assertTrue(Cfg.loadBool(app, "islogin"));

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
		String[][] fields = { {}, { "demo" }, { "demo", "pw" }, { "demo", "pw", "pw", "12345" } };
		int[] ids = { R.id.userName, R.id.password, R.id.confirmPassword, R.id.phone };
		for (int i = 0; i < toasts.length; i++) {
			for (int f = 0; f < fields[i].length; f++) {
				type(register, ids[f], fields[i][f]);
			}
			register.findViewById(R.id.register).performClick();
			assertEquals(toasts[i], toast());
		}
		type(register, R.id.phone, "13912345678");
		register.findViewById(R.id.register).performClick();
		assertEquals("注册失败，用户名已存在", toast());
		assertFalse(Cfg.loadBool(app, "islogin"));

		type(register, R.id.userName, "newcomer");
		register.findViewById(R.id.register).performClick();
		assertEquals("注册成功", toast());
		assertTrue(register.isFinishing());
		assertTrue(Cfg.loadBool(app, "islogin"));
		assertEquals("newcomer", Cfg.loadStr(app, "username", ""));
		assertEquals("3", Cfg.loadStr(app, "userid", ""));
	}

	@Test
	public void passwordChangeChecksAndTakesEffect() {
		UpdatePwdActivity update = start(UpdatePwdActivity.class, null);
		String[] toasts = { "用户名不能为空", "密码不能为空", "新密码不能为空" };
		int[] ids = { R.id.userName, R.id.password, R.id.newPassword };
		String[] values = { "demo", "bad", "abc999" };
		for (int i = 0; i < toasts.length; i++) {
			update.findViewById(R.id.updateBtn).performClick();
			assertEquals(toasts[i], toast());
			type(update, ids[i], values[i]);
		}
		update.findViewById(R.id.updateBtn).performClick();
		assertEquals("修改失败", toast());
		type(update, R.id.password, "123456");
		update.findViewById(R.id.updateBtn).performClick();
		assertEquals("修改成功", toast());
		assertTrue(update.isFinishing());

		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.userName, "demo");
		type(login, R.id.password, "123456");
		login.findViewById(R.id.loginbtn1).performClick();
		assertEquals("登录失败，用户名或密码不正确", toast());
		type(login, R.id.password, "abc999");
		login.findViewById(R.id.loginbtn1).performClick();
		assertEquals("登录成功", toast());
	}

	@Test
	public void moreOpensItsEntriesByLoginAndLogsOut() {
		MoreActivity more = start(MoreActivity.class, null);
		assertFalse(shown(more, R.id.exitLogin));
		int[] entries = { R.id.personal, R.id.winningrecord, R.id.activitycollection, R.id.activityParticipate };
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
			assertEquals(i == 0 ? null : "1", intent.getStringExtra("userid"));
		}
		assertTrue(shown(loggedIn, R.id.exitLogin));
		loggedIn.findViewById(R.id.exitLogin).performClick();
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
		assertEquals("demo", text(personal, R.id.name));
		assertEquals("13800000001", text(personal, R.id.phone));
	}

	@Test
	public void feedbackLimitAndSend() {
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		View send = feedback.findViewById(R.id.right1);
		assertEquals("提交", ((TextView) send).getText().toString());
		send.performClick();
		assertEquals("请输入反馈内容", toast());
		type(feedback, R.id.feedback_etEdit, "x".repeat(91));
		assertFalse(send.isEnabled());
		type(feedback, R.id.feedback_etEdit, "x".repeat(90));
		assertTrue(send.isEnabled());
		type(feedback, R.id.feedback_etEdit, "   ");
		send.performClick();
		assertEquals("提交失败", toast());
		type(feedback, R.id.feedback_etEdit, "很好用");
		send.performClick();
		assertEquals("提交成功", toast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void collectionsListSwitchOpenAndDelete() {
		logIn();
		mark("infocollect", "infoid", "2");
		mark("actcollect", "actid", "3");
		MyCollectionActivity collection = start(MyCollectionActivity.class, new Intent().putExtra("userid", "1"));
		ListView list = loaded(collection, R.id.freelook_listview5, 1);
		assertEquals("EC7荣获年度安全大奖", rowText(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("2", ((com.valrania.entity.MyInformation) started(collection, InfromationDetailActivity.class)
				.getSerializableExtra("imformation")).getInfoid());

		collection.findViewById(R.id.collectionBtn).performClick();
		list = loaded(collection, R.id.freelook_listview5, 1);
		assertEquals("父亲节感恩回馈", rowText(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		started(collection, NewestDetailActivity.class);
		deleteRow(list);
		assertEquals(0, ServerStub.data().getAsJsonArray("actcollect").size());

		collection.findViewById(R.id.informationBtn).performClick();
		list = loaded(collection, R.id.freelook_listview5, 1);
		deleteRow(list);
		assertEquals(0, ServerStub.data().getAsJsonArray("infocollect").size());
		collection.findViewById(R.id.informationBtn).performClick();
		waitFor(() -> shown(collection, R.id.no_data));
	}

	@Test
	public void tenCollectedItemsAddTheMoreFooter() {
		logIn();
		for (int i = 8; i <= 11; i++) {
			JsonObject info = ServerStub.data().getAsJsonArray("infos").get(0).getAsJsonObject().deepCopy();
			info.addProperty("infoid", String.valueOf(i));
			ServerStub.data().getAsJsonArray("infos").add(info);
		}
		for (int i = 1; i <= 11; i++) {
			mark("infocollect", "infoid", String.valueOf(i));
		}
		MyCollectionActivity collection = start(MyCollectionActivity.class, new Intent().putExtra("userid", "1"));
		ListView list = loaded(collection, R.id.freelook_listview5, 10);
		assertEquals(1, list.getFooterViewsCount());
		list.getAdapter().getView(10, null, list).findViewById(R.id.more_id).performClick();
		// page 2 holds the last item, and having fewer than ten it takes the footer away
		waitFor(() -> list.getAdapter().getCount() == 11 && list.getFooterViewsCount() == 0);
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
		participate.findViewById(R.id.right).performClick();
		assertEquals(Integer.valueOf(0), com.valrania.adapter.MyParticipateActivityAdapter.isShow.get(0));
		deleteRow(list);
		assertEquals(0, ServerStub.data().getAsJsonArray("joins").size());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** Long-presses the first row and picks "删除". */
	private static void deleteRow(ListView list) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", shadowOf(dialog).getItems()[0]);
		ShadowToast.reset();
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> "删除成功".equals(toast()));
	}

	private static void mark(String list, String key, String id) {
		JsonObject entry = new JsonObject();
		entry.addProperty("userid", "1");
		entry.addProperty(key, id);
		ServerStub.data().getAsJsonArray(list).add(entry);
	}

	private static ListView loaded(Activity screen, int listId, int rows) {
		ListView list = (ListView) screen.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + list.getFooterViewsCount()
				&& !shown(screen, R.id.loding));
		list.measure(0, 0);
		list.layout(0, 0, 360, 640);
		return list;
	}

	private static String rowText(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv1)).getText().toString();
	}
}
