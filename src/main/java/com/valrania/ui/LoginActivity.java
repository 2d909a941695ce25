/*
 * Logs the user in. onCreate prefills the saved username and password. The login button runs
 * isValid and checkNet, then a worker thread posts the credentials and, on result "1", saves
 * userid, username and islogin=true before a main-thread toast and finish. Other buttons open
 * registration or password change or close the screen, and the check box records its state under
 * "trueorfalse".
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.http.CheckNetState;
import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.valrania.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 登录界面的Activity
 * 
 */
public class LoginActivity extends Activity {
	EditText mUserName, mPwd;
	Button mBackBtn, mLoginBtn, mRegisterBtn;
	TextView mUpdatePwd;
	CheckBox mAutomaticLoginCB;
	TextView mTitleTxt;
	private static final String TAG = null;
	LinearLayout tv_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		Cfg.init(this);
		String username = Cfg.loadStr(this, "username", "");
		if (!"".equals(username)) {
			mUserName.setText(username);
			// Puts the cursor after the last character, e.g. a saved "abc" gives selection 3.
			mUserName.setSelection(username.length());
		}

		if (!"".equals(Cfg.loadStr(this, "pwd", ""))) {
			mPwd.setText(Cfg.loadStr(this, "pwd", ""));
		}
		mBackBtn.setOnClickListener(new mOnClickListener());
		mLoginBtn.setOnClickListener(new mOnClickListener());
		mRegisterBtn.setOnClickListener(new mOnClickListener());
	}

	private void initView() {
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("用户登录");
		mLoginBtn = (Button) findViewById(R.id.loginbtn1);
		mRegisterBtn = (Button) findViewById(R.id.register);
		mBackBtn = (Button) findViewById(R.id.left1);
		mUpdatePwd = (TextView) findViewById(R.id.updatePwd);
		mUpdatePwd.setOnClickListener(new mOnClickListener());
		mBackBtn.setVisibility(View.VISIBLE);
		mUserName = (EditText) findViewById(R.id.userName);
		mPwd = (EditText) findViewById(R.id.password);
		// The box's listener below stores its state under "trueorfalse" on each toggle; this class
		// only writes that flag and never reads it back.
		mAutomaticLoginCB = (CheckBox) findViewById(R.id.checkboxLogin);
		// 登录复选框事件
		mAutomaticLoginCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Cfg.saveBool(LoginActivity.this, "trueorfalse", true);
				} else {
					Cfg.saveBool(LoginActivity.this, "trueorfalse", false);
				}
			}
		});
	}

	class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.loginbtn1:
				login();
				break;
			case R.id.register:
				intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.left1:
				finish();
				break;
			// 事件：修改密码
			case R.id.updatePwd:
				startActivity(new Intent(LoginActivity.this, UpdatePwdActivity.class));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 登录按钮检查
	 */
	public void login() {
		// When a field is empty, isValid shows its own message and then the else branch below adds
		// a second, general toast.
		if (isValid()) {
			if (checkNet()) {
				final String user = mUserName.getText().toString();
				final Map<String, Object> map = new HashMap<String, Object>();
				map.put("cmd", "login");
				map.put("user", user);
				map.put("pwd", mPwd.getText().toString());
				// The post runs on a worker thread, because a device refuses the network on the main
				// thread; what it shows runs on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = null;
						try {
							result = HttpUtil.httpPost1("http://service.example/Default.aspx", HttpUtil.toJSONString(map));
							Log.i(TAG, result);
							// 判断是否有此用户
							final boolean loggedIn = "1".equals(HttpUtil.resolveJson(result, "result"));
							// Only "1" counts as success; any other value, including a missing
							// key, leads to the failure toast.
							if (loggedIn) {
								// These writes happen on the worker before the toast and finish,
								// so InfromationDetailActivity's collect action sees islogin and
								// userid on its next click.
								Cfg.saveStr(LoginActivity.this, "userid", HttpUtil.resolveJson(result, "userid"));
								Cfg.saveStr(LoginActivity.this, "username", user);
								Cfg.saveBool(LoginActivity.this, "islogin", true);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (loggedIn) {
										MyToast.showShort(LoginActivity.this, "登录成功");
										finish();
									} else {
										MyToast.showShort(LoginActivity.this, "登录失败，用户名或密码不正确");
									}
								}
							});

						} catch (JSONException e) {
							// A failed post or parse only prints the trace; the user gets no toast
							// either way.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			} else {
				MyToast.showShort(this, "当前网络不可用，请检查您的网络状态");
			}

		} else {
			MyToast.showShort(this, "用户名或密码不正确");
		}

	}

	/**
	 * 非空检测
	 */
	private boolean isValid() {
		boolean valid = false;
		// The username is checked first, so with both fields empty only its message shows; text is
		// not trimmed, so a single space counts as filled.
		if (!mUserName.getText().toString().equals("") && mUserName.getText().toString().length() != 0) {
			if (!"".equals(mPwd.getText().toString()) && mPwd.getText().toString().length() != 0) {
				valid = true;
			} else
				MyToast.showShort(this, R.string.pwdnotnull);
		} else
			MyToast.showShort(this, R.string.usernamenotnull);
		return valid;
	}

	/**
	 * 检查手机网络
	 */
	private boolean checkNet() {
		// Delegates to CheckNetState so login can stop early with its own no-network message.
		return CheckNetState.NetState(this);

	}

	/**
	 * Analytics resume here pairs with the pause in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
