/*
 * Shows a personal-center screen whose buttons lead to other screens depending on a login flag
 * stored through Cfg. initView binds every button to a shared kind of click listener that switches
 * on the view id. Entries needing an account read "islogin": if it is false or missing they open
 * LoginActivity, otherwise they open their target and, for three of them, pass the stored "userid"
 * as an extra. onResume shows or hides the exit-login button from the same flag, and the logout
 * dialog clears the flag and id.
 */
package com.valrania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.util.Cfg;
import com.umeng.analytics.MobclickAgent;

public class MoreActivity extends Activity {

	/**
	 * mExitLoginBnt is the only button whose visibility changes after setup, from onResume and the
	 * logout dialog.
	 */
	Button mFeedbackBtn, mAboutBtn, mBackBtn, mExitLoginBnt,
			mActivityParticipateBtn, mActivityCollectionBtn, mWinningRecordBtn;

	Button mPersonalBtn;
	TextView mTitleTxt;
	LinearLayout tv_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// Views are bound before onResume runs, which matters because onResume touches
		// mExitLoginBnt right after onCreate.
		initView();

		// 初始化 配置
		Cfg.init(this);

	}

	private void initView() {
		// left
		mBackBtn = (Button) findViewById(R.id.left1);
		// The header's left slot acts as the back button, handled by the R.id.left1 case below.
		mBackBtn.setVisibility(View.VISIBLE);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);

		// text
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("个人中心");

		mPersonalBtn = (Button) findViewById(R.id.personal);

		mWinningRecordBtn = (Button) findViewById(R.id.winningrecord);

		mActivityCollectionBtn = (Button) findViewById(R.id.activitycollection);
		mFeedbackBtn = (Button) findViewById(R.id.feedback);
		mExitLoginBnt = (Button) findViewById(R.id.exitLogin);
		// Each button gets its own listener instance, but all run the same switch, so a new button
		// needs both a binding here and a case there.
		mExitLoginBnt.setOnClickListener(new mOnClickListener());
		mActivityParticipateBtn = (Button) findViewById(R.id.activityParticipate);
		mActivityParticipateBtn.setOnClickListener(new mOnClickListener());

		mBackBtn.setOnClickListener(new mOnClickListener());
		mPersonalBtn.setOnClickListener(new mOnClickListener());

		mWinningRecordBtn.setOnClickListener(new mOnClickListener());
		mActivityCollectionBtn.setOnClickListener(new mOnClickListener());
		mFeedbackBtn.setOnClickListener(new mOnClickListener());

	}

	class mOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left1:
				MoreActivity.this.finish();
				break;
			// Unlike the three entries below, PersonalCenter is opened without a user id extra.
			case R.id.personal:

				// 如果已经登陆
				if (Cfg.loadBool(MoreActivity.this, "islogin", false)) {
					Intent intent = new Intent(MoreActivity.this,
							PersonalCenter.class);

					startActivity(intent);
				} else {
					Intent intent = new Intent(MoreActivity.this,
							LoginActivity.class);

					startActivity(intent);
				}
				break;

			case R.id.winningrecord:
				Intent intent;
				if (Cfg.loadBool(MoreActivity.this, "islogin", false)) {
					intent = new Intent(MoreActivity.this,
							WinningRecordActivity.class);

					intent.putExtra("userid",
							Cfg.loadStr(MoreActivity.this, "userid", ""));

				} else {

					intent = new Intent(MoreActivity.this, LoginActivity.class);

				}
				// Started once after either branch picks the target, so the login fallback needs
				// no separate call.
				startActivity(intent);

				break;

			case R.id.activitycollection:
				Intent intent_Collection;
				// 如果已经登陆
				if (Cfg.loadBool(MoreActivity.this, "islogin", false)) {
					intent_Collection = new Intent(MoreActivity.this,
							MyCollectionActivity.class);

					// 把用户信息传过去
					intent_Collection.putExtra("userid",
							Cfg.loadStr(MoreActivity.this, "userid", ""));

				} else {
					intent_Collection = new Intent(MoreActivity.this,
							LoginActivity.class);

				}
				startActivity(intent_Collection);
				break;

			case R.id.activityParticipate:
				Intent intent_Participate;
				// 如果已经登陆
				if (Cfg.loadBool(MoreActivity.this, "islogin", false)) {
					intent_Participate = new Intent(MoreActivity.this,
							MyParticipateActivity.class);

					// 把用户信息传过去
					intent_Participate.putExtra("userid",
							Cfg.loadStr(MoreActivity.this, "userid", ""));

				} else {
					intent_Participate = new Intent(MoreActivity.this,
							LoginActivity.class);

				}
				startActivity(intent_Participate);
				break;
			// Feedback opens regardless of login state.
			case R.id.feedback:
				Intent intent1 = new Intent(MoreActivity.this,
						FeedbackActivity.class);
				startActivity(intent1);
				break;

			case R.id.exitLogin:
				showExitLoginDialog();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// 退出登陆

	public void showExitLoginDialog() {
		// Only the positive button changes state; the negative one just lets the dialog close.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("")
				.setMessage("确认退出登录吗?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 隐藏按钮
						MoreActivity.this.mExitLoginBnt
								.setVisibility(View.GONE);
						// 注销登陆
						Cfg.saveBool(MoreActivity.this, "islogin", false);
						// The "trueorfalse" flag is reset alongside "islogin" on logout.
						Cfg.saveBool(MoreActivity.this, "trueorfalse", false);
						// The button is hidden here because onResume does not run again while the
						// dialog closes over this same screen.
						Cfg.deleteStr(MoreActivity.this, "userid");

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	// 友盟
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session follows the
		// screen's visible time.
		MobclickAgent.onResume(this);

		// 判断是否登陆
		if (Cfg.loadBool(MoreActivity.this, "islogin", false)) {
			// 显示
			mExitLoginBnt.setVisibility(View.VISIBLE);
		} else {
			// A missing flag defaults to false, so a fresh install never shows the exit-login
			// button.
			mExitLoginBnt.setVisibility(View.GONE);

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
