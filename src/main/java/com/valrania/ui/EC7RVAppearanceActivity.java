/*
 * Lists parts of one car model on six buttons whose labels and detail links come from a server
 * reply. onCreate binds the buttons, starts the request and plays a slide-in on five of them
 * meanwhile. requestService posts a command with the model name and, when the result is "1",
 * replaces mais with the parsed data list. The label task on the UI thread and every later click
 * read that list. Each part button opens AppearanceActivity with the part's text, the model name
 * and an image URL.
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

/**
 * 描述：EC7RVAppearanceActivity
 * @category ui
 *
 */
public class EC7RVAppearanceActivity extends Activity {

	Button mBackBtn, m3gBtn, mLuntaiBtn, mdengBtn, mFadongjiBtn, mNeishiBtn,
			mSixBtn;
	ImageView image;
	/**
	 * Starts empty and is replaced, not filled, by requestService; it stays empty unless a reply
	 * arrives with result "1".
	 */
	List<Mai> mais = new ArrayList<Mai>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec7rv_appearance);
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		image = (ImageView) findViewById(R.id.valrania);
		image.setVisibility(View.VISIBLE);
		image.setBackgroundResource(R.drawable.ic_title_ectrv);
		m3gBtn = (Button) findViewById(R.id.g3);
		mLuntaiBtn = (Button) findViewById(R.id.luntai);
		mdengBtn = (Button) findViewById(R.id.deng);
		mFadongjiBtn = (Button) findViewById(R.id.fadongji);
		mNeishiBtn = (Button) findViewById(R.id.neishi);
		mSixBtn = (Button) findViewById(R.id.six);
		// 为控件设置监听
		m3gBtn.setOnClickListener(new mOnClickListener());
		mLuntaiBtn.setOnClickListener(new mOnClickListener());
		mdengBtn.setOnClickListener(new mOnClickListener());
		mFadongjiBtn.setOnClickListener(new mOnClickListener());
		mNeishiBtn.setOnClickListener(new mOnClickListener());
		mBackBtn.setOnClickListener(new mOnClickListener());
		mSixBtn.setOnClickListener(new mOnClickListener());

		// The request runs on a worker thread, because a device refuses the network on the main
		// thread; button labels come from the reply, on the main thread, when it holds enough
		// entries.
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestService();// 先请求服务端，获取外观小图
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 服务端未返回全部数据时不设置文字
						if (mais != null && mais.size() > 5) {
							// The mapping is fixed: 0 deng, 1 g3, 2 fadongji, 3 luntai, 4 neishi,
							// 5 six. onClick must keep the same order.
							mdengBtn.setText(mais.get(0).getText());
							m3gBtn.setText(mais.get(1).getText());
							mFadongjiBtn.setText(mais.get(2).getText());
							mLuntaiBtn.setText(mais.get(3).getText());
							mNeishiBtn.setText(mais.get(4).getText());
							mSixBtn.setText(mais.get(5).getText());
						}
					}
				});
			}
		}).start();
		// One Animation instance is started on five buttons, so they slide in together.
		Animation animation = AnimationUtils.loadAnimation(
				EC7RVAppearanceActivity.this, R.anim.view_in_from_left);
		m3gBtn.startAnimation(animation);
		mLuntaiBtn.startAnimation(animation);
		mdengBtn.startAnimation(animation);
		mNeishiBtn.startAnimation(animation);
		mFadongjiBtn.startAnimation(animation);
	}

	/**
	 * 描述：请求服务端，获取外观小图和外观原图
	 */
	private void requestService() {
		String resultStr;
		String url = "http://service.example/Default.aspx";
		// The map is serialized to JSON as the request body: the command and the model name.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "chexingmai");
		map.put("cartypename", "ec7rv");
		try {
			// Blocking post that runs on the worker thread started in onCreate.
			resultStr = HttpUtil.httpPost1(url, HttpUtil.toJSONString(map));
			String result = HttpUtil.resolveJson(resultStr, "result");
			// Only a result of "1" replaces mais. Any other value, or an exception below, leaves
			// the list as it was.
			if ("1".equals(result)) {
				String data = HttpUtil.resolveJson(resultStr, "data");
				mais = HttpUtil.parseMaiList(data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 点击监听器
	 */
	class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each button uses the same index it took its label from, so the opened screen gets
			// the text and image URL of the entry shown on that button. With fewer than six
			// entries, as when the request failed, every button except back does nothing.
			if (v.getId() != R.id.left1 && (mais == null || mais.size() <= 5)) {
				return;
			}
			// Each case builds the same three extras and only the index differs; for example,
			// luntai reads index 3 for both the text and the image URL.
			switch (v.getId()) {

			case R.id.g3:// 3g天线
				Intent i1 = new Intent(EC7RVAppearanceActivity.this,
						AppearanceActivity.class);
				i1.putExtra("app", mais.get(1).getText());
				i1.putExtra("cartype", "ec7rv");
				i1.putExtra("imgurl", mais.get(1).getImgurl());
				startActivity(i1);
				break;
			case R.id.luntai:// 轮胎
				Intent i2 = new Intent(EC7RVAppearanceActivity.this,
						AppearanceActivity.class);
				i2.putExtra("app", mais.get(3).getText());
				i2.putExtra("cartype", "ec7rv");
				i2.putExtra("imgurl", mais.get(3).getImgurl());
				startActivity(i2);
				break;
			case R.id.deng:// 灯
				Intent i4 = new Intent(EC7RVAppearanceActivity.this,
						AppearanceActivity.class);
				i4.putExtra("app", mais.get(0).getText());
				i4.putExtra("cartype", "ec7rv");
				i4.putExtra("imgurl", mais.get(0).getImgurl());
				startActivity(i4);
				break;
			case R.id.fadongji:// 发动机
				Intent i3 = new Intent(EC7RVAppearanceActivity.this,
						AppearanceActivity.class);
				i3.putExtra("app", mais.get(2).getText());
				i3.putExtra("cartype", "ec7rv");
				i3.putExtra("imgurl", mais.get(2).getImgurl());
				startActivity(i3);
				break;
			case R.id.neishi:// 内饰
				Intent i5 = new Intent(EC7RVAppearanceActivity.this,
						AppearanceActivity.class);
				i5.putExtra("app", mais.get(4).getText());
				i5.putExtra("cartype", "ec7rv");
				i5.putExtra("imgurl", mais.get(4).getImgurl());
				startActivity(i5);
				break;
			case R.id.six:
				Intent i6 = new Intent(EC7RVAppearanceActivity.this,
						AppearanceActivity.class);
				i6.putExtra("app", mais.get(5).getText());
				i6.putExtra("cartype", "ec7rv");
				i6.putExtra("imgurl", mais.get(5).getImgurl());
				startActivity(i6);
				break;
			// Back always works, because the guard above lets this id through whether or not the
			// list loaded.
			case R.id.left1:
				finish();
				break;
			}
		}
	}
	  /**
	    *
	    * init umeng analysis
	    */
	   @Override
	   public void onResume() {
	      super.onResume();
	      // Reports the resume to the analytics agent; onPause below makes the matching call.
	      MobclickAgent.onResume(this);
	   }
		
	   @Override
	   public void onPause() {
	      super.onPause();
	      MobclickAgent.onPause(this);
	   }
}
