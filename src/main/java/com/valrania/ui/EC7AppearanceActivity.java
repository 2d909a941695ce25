/*
 * Shows the appearance menu for the "ec7" model: six buttons whose labels and targets come from a
 * list the server returns when the screen opens. The fetch runs on a worker thread and replaces
 * the shared mais list. A main-thread task then copies the item texts onto the buttons. Until the
 * list holds at least six items, every button except back ignores taps. After that, each button
 * opens the detail screen with its item's text and image address plus the model key.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.valrania.entity.Mai;
import com.valrania.http.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class EC7AppearanceActivity extends Activity {
	ImageView image;
	Button mBackBtn, mSixBtn;
	Button m3gBtn, mFadongjiBtn, mLuntaiBtn, mNeishiBtn, mdengBtn;
	/**
	 * Starts empty, so the size checks reject taps until requestService replaces it. A failed or
	 * refused request leaves it empty.
	 */
	List<Mai> mais = new ArrayList<Mai>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec7_appearance);
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		image = (ImageView) findViewById(R.id.valrania);
		image.setVisibility(View.VISIBLE);
		image.setBackgroundResource(R.drawable.ic_title_ec7);

		m3gBtn = (Button) findViewById(R.id.g3);
		mLuntaiBtn = (Button) findViewById(R.id.luntai);
		mdengBtn = (Button) findViewById(R.id.deng);
		mFadongjiBtn = (Button) findViewById(R.id.fadongji);
		mNeishiBtn = (Button) findViewById(R.id.neishi);
		mSixBtn = (Button) findViewById(R.id.six);

		m3gBtn.setOnClickListener(new mOnClickListener());
		mLuntaiBtn.setOnClickListener(new mOnClickListener());
		mdengBtn.setOnClickListener(new mOnClickListener());
		mFadongjiBtn.setOnClickListener(new mOnClickListener());
		mNeishiBtn.setOnClickListener(new mOnClickListener());

		mBackBtn.setOnClickListener(new mOnClickListener());
		mSixBtn.setOnClickListener(new mOnClickListener());
		// The request runs on a worker thread, because a device refuses the network on the main
		// thread; the labels are set on the main thread once the list is filled, or left empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestService();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Button labels come from the six items returned by the server
						if (mais != null && mais.size() > 5) {
							// Item 0 goes to deng and item 1 to g3. The click handler reads the
							// same indices, so a button's label and the screen it opens always
							// come from one item.
							m3gBtn.setText(mais.get(1).getText());
							mdengBtn.setText(mais.get(0).getText());
							mFadongjiBtn.setText(mais.get(2).getText());
							mLuntaiBtn.setText(mais.get(3).getText());
							mNeishiBtn.setText(mais.get(4).getText());
							mSixBtn.setText(mais.get(5).getText());
						}
					}
				});
			}
		}).start();
		// One animation instance is started on five buttons so they slide in together; mSixBtn is
		// not animated.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_in_from_left);
		m3gBtn.startAnimation(animation);
		mLuntaiBtn.startAnimation(animation);
		mdengBtn.startAnimation(animation);
		mNeishiBtn.startAnimation(animation);
		mFadongjiBtn.startAnimation(animation);

	}

	class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With fewer than six items, some mais.get call below would be out of range, so only
			// back works until the fetch succeeds. Example: a response with five items gives size
			// 5, and the check 5 <= 5 drops the tap.
			if (v.getId() != R.id.left1 && (mais == null || mais.size() <= 5)) {
				return;
			}
			switch (v.getId()) {
			// Each case sends the item's text as "app", the model key as "cartype" and the item's
			// image address as "imgurl" to AppearanceActivity.
			case R.id.deng:
				Intent i4 = new Intent(EC7AppearanceActivity.this, AppearanceActivity.class);
				i4.putExtra("app", mais.get(0).getText());
				i4.putExtra("cartype", "ec7");
				i4.putExtra("imgurl", mais.get(0).getImgurl());
				startActivity(i4);
				break;
			case R.id.luntai:
				Intent i2 = new Intent(EC7AppearanceActivity.this, AppearanceActivity.class);
				i2.putExtra("app", mais.get(3).getText());
				i2.putExtra("cartype", "ec7");
				i2.putExtra("imgurl", mais.get(3).getImgurl());
				startActivity(i2);
				break;
			case R.id.g3:
				Intent i3 = new Intent(EC7AppearanceActivity.this, AppearanceActivity.class);
				i3.putExtra("app", mais.get(1).getText());
				i3.putExtra("cartype", "ec7");
				i3.putExtra("imgurl", mais.get(1).getImgurl());
				startActivity(i3);
				break;
			case R.id.fadongji:
				Intent i = new Intent(EC7AppearanceActivity.this, AppearanceActivity.class);
				i.putExtra("app", mais.get(2).getText());
				i.putExtra("cartype", "ec7");
				i.putExtra("imgurl", mais.get(2).getImgurl());
				startActivity(i);
				break;
			case R.id.neishi:
				Intent i6 = new Intent(EC7AppearanceActivity.this, AppearanceActivity.class);
				i6.putExtra("app", mais.get(4).getText());
				i6.putExtra("cartype", "ec7");
				i6.putExtra("imgurl", mais.get(4).getImgurl());
				startActivity(i6);
				break;
			case R.id.six:
				Intent i5 = new Intent(EC7AppearanceActivity.this, AppearanceActivity.class);
				i5.putExtra("app", mais.get(5).getText());
				i5.putExtra("cartype", "ec7");
				i5.putExtra("imgurl", mais.get(5).getImgurl());
				startActivity(i5);
				break;
			case R.id.left1:
				finish();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Posts the command and model name as one JSON body. It replaces mais only when the response's
	 * "result" field equals "1". Any other value, or any exception from the call or the parsing,
	 * leaves the earlier list in place and prints the stack trace. It runs on the worker thread
	 * started in onCreate, so it must not touch views.
	 */
	private void requestService() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "chexingmai");
		map.put("cartypename", "ec7");

		try {
			String resultStr = HttpUtil.httpPost1("http://backend.example/Default.aspx", HttpUtil.toJSONString(map));
			String result = HttpUtil.resolveJson(resultStr, "result");
			// Comparing from the literal side also handles a null result without throwing.
			if ("1".equals(result)) {
				mais = HttpUtil.parseMaiList(HttpUtil.resolveJson(resultStr, "data"));

			}
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * The analytics session calls follow the activity lifecycle, the same as in EC7Activity.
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
