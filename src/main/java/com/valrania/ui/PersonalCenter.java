/*
 * Sets up the titled header and back button, then posts cmd "userinfo" with the userid saved in
 * Cfg from a worker thread. The userid defaults to an empty string when none is saved. The reply
 * comes back to the UI thread through runOnUiThread. There the first UserInfo of the parsed list
 * fills the name and phone fields. A null reply leaves both fields as the layout had them.
 */
package com.valrania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.entity.UserInfo;
import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料: the logged-in user's name and phone.
 */
public class PersonalCenter extends Activity {
	Button mBackBtn;
	TextView mTitleTxt, mNameTxt, mPhoneTxt;
	LinearLayout tv_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("个人资料");
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNameTxt = (TextView) findViewById(R.id.name);
		mPhoneTxt = (TextView) findViewById(R.id.phone);
		// Final so the worker's Runnable can read it; it is fully filled before the thread starts.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "userinfo");
		map.put("userid", Cfg.loadStr(this, "userid", ""));
		// a device refuses the network on the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String data = HttpUtil.postForData(map);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// setText must run on the UI thread, hence runOnUiThread; the parsing
						// happens there as well.
						if (data != null) {
							List<UserInfo> users = HttpUtil.parseUserInfoList(data);
							mNameTxt.setText(users.get(0).getUser());
							mPhoneTxt.setText(users.get(0).getPhone());
						}
					}
				});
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
