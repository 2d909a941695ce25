/*
 * Collects a feedback text of at most 90 characters and posts it to the server with cmd
 * "feedback". A text watcher keeps the submit button enabled only while the text fits. A tap on
 * submit refuses empty text and otherwise hands off to addFeedback, which posts on a worker thread
 * and reports the answer back on the main thread.
 */
package com.valrania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
 * @包名：com.valrania.ui
 * @描述：意见反馈
 */
public class FeedbackActivity extends Activity {
	EditText mEdit;
	TextView mTitleTxt;
	Button mBackBtn, mSendBtn;
	LinearLayout tv_linear;
	/**
	 * 输入提交的最大字数
	 */
	public static final int FEEDBACK_MAX_LENGTH = 90;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		tv_linear=(LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) this.findViewById(R.id.text);
		mTitleTxt.setText("意见反馈");
		mBackBtn = (Button) this.findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new mOnClickListener());
		
		mSendBtn = (Button) this.findViewById(R.id.right1);
		mSendBtn.setText("提交");
		mSendBtn.setBackgroundResource(R.drawable.ic_title_ok);
		mSendBtn.setVisibility(View.VISIBLE);
		mSendBtn.setOnClickListener(new mOnClickListener());
		mEdit = (EditText) this.findViewById(R.id.feedback_etEdit);
		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String mText = mEdit.getText().toString();
				int len = mText.length();

				// Checks the whole text after every edit, so pasting a long block is caught too:
				// at 90 characters the button stays enabled, at 91 it is disabled, and deleting
				// back to 90 enables it again. An empty text also counts as fitting; the click
				// handler refuses it.
				if (len <= FEEDBACK_MAX_LENGTH) {

					if (!mSendBtn.isEnabled()) {
						mSendBtn.setEnabled(true);
					}
				} else {

					if (mSendBtn.isEnabled()) {
						mSendBtn.setEnabled(false);
					}

				}

			}

		});

	}

	class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left1:
				finish();
				break;
			case R.id.right1:
				// Only the exact empty string is refused; a text of spaces still passes and is
				// posted.
				if (!"".equals(mEdit.getText().toString())) {
					addFeedback();
				}else{
					MyToast.showShort(FeedbackActivity.this, "请输入反馈内容");
				}
				break;

			}
		}

	}

	/**
	 * 添加意见反馈
	 */
	private void addFeedback() {
		// Final and filled on the main thread, so the worker sends the text as it was at the tap;
		// later edits do not change what is sent.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "feedback");
		map.put("feedback",mEdit.getText().toString());
		// The post runs on a worker thread, because a device refuses the network on the main thread;
		// the message is shown on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String code = null;
				try {
					String result = HttpUtil.httpPost1("http://api.example/Default.aspx",
							HttpUtil.toJSONString(map));
					code = HttpUtil.resolveJson(result, "result");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// code is assigned inside the try, so it is copied into a final local that the
				// UI-thread runnable may capture; it stays null when the post or the parsing
				// throws.
				final String answer = code;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// "1" shows success and closes the screen. Anything else, a failed post too,
						// shows failure and keeps the text for another try.
						if ("1".equals(answer)) {
							MyToast.showShort(FeedbackActivity.this, "提交成功");
							finish();
						} else {
							MyToast.showShort(FeedbackActivity.this, "提交失败");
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
