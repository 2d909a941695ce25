/*
 * Turns a shake of the phone into one draw on the server. Accelerometer readings reach
 * onSensorChanged only while the screen is in front, because onResume registers the listener and
 * onPause removes it. A large enough jump between two readings stops listening and calls draw.
 * draw posts the request on a worker thread, then on the main thread either opens
 * ThanksgivingActivity with the server's answer as extras or shows a failure toast. mLast carries
 * each reading over to the next.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.valrania.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 摇一摇: a shake of the phone draws for the logged-in user and shows the result.
 */
public class ShakeActivity extends Activity implements SensorEventListener {
	/** The change of acceleration (m/s²) between two readings that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 15;
	SensorManager mSensorManager;
	Button mBackBtn;
	TextView mTitleTxt;
	LinearLayout tv_linear;
	/**
	 * The previous accelerometer reading, or null when none has arrived since listening began or
	 * since the last shake.
	 */
	float[] mLast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("摇一摇");
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// The first reading has nothing to compare with, so it is only stored.
		if (mLast != null) {
			float dx = values[0] - mLast[0];
			float dy = values[1] - mLast[1];
			float dz = values[2] - mLast[2];
			// Length of the change vector: going from (0, 9.8, 0) to (12, 0, 5) gives √(144 +
			// 96.04 + 25) ≈ 16.3, which is above 15, so it counts as a shake.
			if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD) {
				// One draw per shake: listening starts again when the screen comes back.
				mSensorManager.unregisterListener(this);
				// Cleared so that the next registration starts from a new first reading, not one
				// taken before the shake.
				mLast = null;
				draw();
				return;
			}
		}
		// A copy is stored instead of the event's own array.
		mLast = values.clone();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Posts cmd "draw" on a worker thread, because a device refuses the network on the main thread,
	 * and opens the result on the main thread.
	 */
	private void draw() {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "draw");
		// Falls back to an empty user id when none has been saved.
		map.put("userid", Cfg.loadStr(this, "userid", ""));
		map.put("actid", 1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = HttpUtil.httpPost1("http://api.example/Default.aspx",
							HttpUtil.toJSONString(map));
					String code = HttpUtil.resolveJson(result, "result");
					final Intent intent = new Intent(ShakeActivity.this, ThanksgivingActivity.class);
					// Any other code leaves the intent without a "result" extra, and the
					// main-thread step reads that as failure.
					if ("1".equals(code) || "2".equals(code)) {
						intent.putExtra("result", code);
						intent.putExtra("drawno", HttpUtil.resolveJson(result, "drawno"));
						// Only a win ("1") names a prize.
						if ("1".equals(code)) {
							for (String key : new String[] { "url", "prizetype", "prizename", "prizeexplain" }) {
								intent.putExtra(key, HttpUtil.resolveJson(result, key));
							}
						}
					}
					// Starting an activity and showing a toast both happen on the main thread. If
					// the request or parsing throws, neither runs and only the stack trace is
					// printed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (intent.hasExtra("result")) {
								startActivity(intent);
							} else {
								MyToast.showShort(ShakeActivity.this, "抽奖失败");
							}
						}
					});
				} catch (JSONException e) {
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
		// Listening resumes here at UI rate, also after a shake has unregistered it.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mSensorManager.unregisterListener(this);
	}
}
