/*
 * Registers a new account from four fields. The back and register buttons each get an
 * mOnClickListener that switches on the view id, and register runs only once isValid passes.
 * register posts the form as JSON from a worker thread. When the reply's "result" is "1", it
 * stores the returned userid, the typed name and islogin true in Cfg, then toasts success on the
 * UI thread and finishes. Any other result toasts the failure text and keeps the screen open.
 */
package com.valrania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.valrania.util.CommonReg;
import com.valrania.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 用户注册: a new user is logged in as LoginActivity does.
 */
public class RegisterActivity extends Activity {
	EditText mUserName, mPwd, mConfirmPwd, mPhone;
	Button mBackBtn, mRegisterBtn;
	TextView mTitleTxt;
	LinearLayout tv_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("用户注册");
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new mOnClickListener());
		mUserName = (EditText) findViewById(R.id.userName);
		mPwd = (EditText) findViewById(R.id.password);
		mConfirmPwd = (EditText) findViewById(R.id.confirmPassword);
		mPhone = (EditText) findViewById(R.id.phone);
		mRegisterBtn = (Button) findViewById(R.id.register);
		mRegisterBtn.setOnClickListener(new mOnClickListener());
	}

	class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left1:
				finish();
				break;
			case R.id.register:
				// isValid already shows its own toast, so a false result needs nothing more here.
				if (isValid()) {
					register();
				}
				break;
			default:
				break;
			}
		}
	}

	/** Toasts the first failing check. */
	private boolean isValid() {
		// Only exact emptiness is rejected: a name of two spaces is not equal to "" and passes.
		if ("".equals(mUserName.getText().toString())) {
			MyToast.showShort(this, R.string.usernamenotnull);
		} else if ("".equals(mPwd.getText().toString())) {
			MyToast.showShort(this, R.string.pwdnotnull);
		} else if (!mPwd.getText().toString().equals(mConfirmPwd.getText().toString())) {
			MyToast.showShort(this, R.string.Different);
		} else if (!CommonReg.matchCNMobileNumber(mPhone.getText().toString())) {
			MyToast.showShort(this, R.string.phoneerror);
		} else {
			return true;
		}
		return false;
	}

	/** Posts on a worker thread, because a device refuses the network on the main thread. */
	private void register() {
		// Field values are copied into final locals and the map now, on the UI thread, so the
		// worker only ever sees fixed strings.
		final String user = mUserName.getText().toString();
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "register");
		map.put("user", user);
		map.put("pwd", mPwd.getText().toString());
		map.put("phone", mPhone.getText().toString());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = HttpUtil.httpPost1("http://service.example/Default.aspx",
							HttpUtil.toJSONString(map));
					// "result" is compared as a string; any value other than "1" counts as failure
					// and leads to the failure toast.
					final boolean registered = "1".equals(HttpUtil.resolveJson(result, "result"));
					if (registered) {
						// Saved on the worker thread before the UI callback is posted, so userid,
						// username and islogin are all in place before finish runs.
						Cfg.saveStr(RegisterActivity.this, "userid", HttpUtil.resolveJson(result, "userid"));
						Cfg.saveStr(RegisterActivity.this, "username", user);
						Cfg.saveBool(RegisterActivity.this, "islogin", true);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (registered) {
								MyToast.showShort(RegisterActivity.this, "注册成功");
								finish();
							} else {
								MyToast.showShort(RegisterActivity.this, "注册失败，用户名已存在");
							}
						}
					});
				} catch (JSONException e) {
					// A JSON or network failure is only printed: no toast appears and the screen
					// stays open.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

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
