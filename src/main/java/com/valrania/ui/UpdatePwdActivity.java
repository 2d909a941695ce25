/*
 * Changes a user's password. onCreate binds the user-name, old-password and new-password fields
 * and two buttons, which share one listener. The update button first requires that all three
 * fields are filled, then posts them on a worker thread and reports the server's answer on the
 * main thread, closing the screen on success. The back button just closes it.
 */
package com.valrania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.http.HttpUtil;
import com.valrania.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 修改密码页面
 *
 */
public class UpdatePwdActivity extends Activity {

	private static final String TAG = null;
	
	/** 返回按钮 */
	Button mBackBtn;
	/**修改密码按钮*/
	Button mUpdateBtn;
	TextView mTitleTxt;
	
	EditText mUserName;
	/** 原密码 */
	EditText mPwd;
	/** 新密码 */
	EditText mNewPwd;
	
	LinearLayout tv_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pwd);
		
		// 获取用户名文本框
		mUserName = (EditText) findViewById(R.id.userName);
		
		// 获取原密码文本框
		mPwd = (EditText) findViewById(R.id.password);
		// 获取新密码文本框
		mNewPwd = (EditText) findViewById(R.id.newPassword);
		
		// 获得修改密码按钮
		mUpdateBtn = (Button) findViewById(R.id.updateBtn);
		mUpdateBtn.setOnClickListener(new mOnListener());
		
		
		// 获得返回按钮
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new mOnListener());
		
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("修改密码");
		
		
	}

	/**
	 * One listener instance per button, both choosing their action by view id.
	 */
	class mOnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.updateBtn: // 修改密码
				// isValid shows its own message for the first empty field, so invalid input shows
				// exactly one toast and sends nothing.
				if (isValid()) {
					updatePwd();
				}
				break;
			case R.id.left1: // 返回
				finish();
				break;
			}
		}
	}
	
	/**
	 * 修改密码
	 */
	public void updatePwd(){
		// This check runs again when the method is called. Coming from the click handler it always
		// passes silently, because that handler has already validated the fields.
		if (isValid()) {
			// 请求参数
			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("cmd", "chngpwd");
			params.put("user", mUserName.getText().toString());
			params.put("formerpwd", mPwd.getText().toString());
			params.put("newpwd", mNewPwd.getText().toString());
			// The post runs on a worker thread, because a device refuses the network on the main
			// thread; the message is shown on the main thread, also when the post fails.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String json = null;
					try {
						String result = HttpUtil.httpPost1("http://api.example/Default.aspx", HttpUtil.toJSONString(params));
						Log.i(TAG, result);
						json = HttpUtil.resolveJson(result, "result");
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only "1" counts as success. Any other value, such as "0" or null left over
					// from an exception, shows the failure toast and keeps the screen open so the
					// user can retry.
					final String code = json;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ("1".equals(code)) {
								MyToast.showShort(UpdatePwdActivity.this, "修改成功");
								finish();
							} else {
								MyToast.showShort(UpdatePwdActivity.this, "修改失败");
							}
						}
					});
				}
			}).start();
		} else {
			MyToast.showShort(UpdatePwdActivity.this, "用户名或密码不正确");
		}
	}
	
	/**
	 * 检查用户名、原密码和新密码是否都已填写，未填写时提示
	 * 
	 * @return 全部已填写时为 true
	 */
	private boolean isValid() {
		boolean success = false;
		// Fields are checked in the order user name, old password, new password, and only the
		// first empty one is reported. With user "a" and both passwords empty, only the pwdnotnull
		// message appears. Whitespace-only input counts as filled.
		if ("".equals(mUserName.getText().toString())) {
			MyToast.showShort(UpdatePwdActivity.this, R.string.usernamenotnull);
		} else if ("".equals(mPwd.getText().toString())) {
			MyToast.showShort(UpdatePwdActivity.this, R.string.pwdnotnull);
		} else if ("".equals(mNewPwd.getText().toString())) {
			MyToast.showShort(UpdatePwdActivity.this, "新密码不能为空");
		} else {
			success = true;
		}
		return success;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This call is paired with the one in onPause so the analytics library can track each
		// visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
