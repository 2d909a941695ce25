/*
 * Shows the EC8 exterior menu: five buttons slide in from the left while a worker thread fetches
 * the menu entries from the server, and a tap opens AppearanceActivity with the chosen entry.
 * onCreate starts the fetch, requestService fills the shared mais list, the UI-thread block
 * relabels the buttons from it, and the click listener reads it again by fixed index. Until the
 * fetch stores a list, mais is the empty list, so the menu buttons do nothing and only back works.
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
 * @包名：com.valrania.ui
 * @描述： EC8 外观首页
 */
public class EC8AppearanceActivity extends Activity {
	Button mFadongjiBtn,mBackBtn,mLuntaiBtn,mdengBtn,mNeishiBtn,m3gBtn;
	ImageView image;
	/**
	 * Starts empty rather than null so the size checks have a list to read before any answer
	 * arrives; requestService replaces it only on a result of "1".
	 */
	List<Mai> mais = new ArrayList<Mai>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec8_appearance);
		mBackBtn=(Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		image=(ImageView) findViewById(R.id.valrania);
		image.setVisibility(View.VISIBLE);
		image.setBackgroundResource(R.drawable.ic_title_ec8);
		m3gBtn=(Button) findViewById(R.id.g3);
		mLuntaiBtn=(Button) findViewById(R.id.luntai);
		mdengBtn=(Button) findViewById(R.id.deng);
		mFadongjiBtn=(Button) findViewById(R.id.fadongji);
		mNeishiBtn=(Button) findViewById(R.id.neishi);
		m3gBtn.setOnClickListener(new mOnClickListener());
		mLuntaiBtn.setOnClickListener(new mOnClickListener());
		mdengBtn.setOnClickListener(new mOnClickListener());
		mFadongjiBtn.setOnClickListener(new mOnClickListener());
		mNeishiBtn.setOnClickListener(new mOnClickListener());
		
		mBackBtn.setOnClickListener(new mOnClickListener());
		// requestService() runs on a worker thread, because a device refuses the network on the
		// main thread; the label block runs on the main thread once mais holds the server entries.
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestService();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mais != null) {
							// Labels change only when exactly five entries came back; any other
							// count leaves the layout's own button text. The index order is 0
							// deng, 1 g3, 2 fadongji, 3 luntai, 4 neishi, the same order the click
							// cases use.
							if (mais.size() == 5) {
								mdengBtn.setText(mais.get(0).getText());
								m3gBtn.setText(mais.get(1).getText());
								mFadongjiBtn.setText(mais.get(2).getText());
								mLuntaiBtn.setText(mais.get(3).getText());
								mNeishiBtn.setText(mais.get(4).getText());
							}

						}
					}
				});
			}
		}).start();

		// One Animation instance is started on all five buttons, so they slide in from the left
		// together while the request is still running.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.view_in_from_left);
		m3gBtn.startAnimation(animation);
		mLuntaiBtn.startAnimation(animation);
		mdengBtn.startAnimation(animation);
		mNeishiBtn.startAnimation(animation);
		mFadongjiBtn.startAnimation(animation);

	}
	/**
	 * Sends cmd "chexingmai" with cartypename "ec8" and reads the "result" field of the JSON
	 * answer. Only "1" replaces mais with the list parsed from "data"; any other result, or any
	 * exception from the post or the parsing, is printed and leaves mais as it was.
	 */
	private void requestService() {
	
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "chexingmai");
		map.put("cartypename", "ec8");
		try {
			String resultStr = HttpUtil.httpPost1("http://api.example/Default.aspx",
					HttpUtil.toJSONString(map));

			String result = HttpUtil.resolveJson(resultStr, "result");

			if ("1".equals(result)) {
				mais = HttpUtil.parseMaiList(HttpUtil.resolveJson(resultStr, "data"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Each case forwards the text and image url of the entry whose index matches the label
			// it set in onCreate, plus the fixed cartype "ec8". With fewer than five entries, as when
			// the request failed, every button except back does nothing.
			if (v.getId() != R.id.left1 && (mais == null || mais.size() < 5)) {
				return;
			}
			switch (v.getId()) {
			case R.id.deng:
				intent = new Intent(EC8AppearanceActivity.this,
						AppearanceActivity.class);
				intent.putExtra("app", mais.get(0).getText());
                intent.putExtra("cartype", "ec8");
                intent.putExtra("imgurl", mais.get(0).getImgurl());
				startActivity(intent);
				break;
			
			case R.id.luntai:
				intent = new Intent(EC8AppearanceActivity.this,
						AppearanceActivity.class);
				intent.putExtra("app", mais.get(3).getText());
                intent.putExtra("cartype", "ec8");
                intent.putExtra("imgurl", mais.get(3).getImgurl());
				startActivity(intent);
				break;
			case R.id.g3:
                intent = new Intent(EC8AppearanceActivity.this,
                        AppearanceActivity.class);
                intent.putExtra("app", mais.get(1).getText());
                intent.putExtra("cartype", "ec8");
                intent.putExtra("imgurl", mais.get(1).getImgurl());
                startActivity(intent);
                break;
			case R.id.fadongji:
				intent = new Intent(EC8AppearanceActivity.this,
						AppearanceActivity.class);
				intent.putExtra("app", mais.get(2).getText());
                intent.putExtra("cartype", "ec8");
                intent.putExtra("imgurl", mais.get(2).getImgurl());
				startActivity(intent);
				break;
			case R.id.neishi:
				intent = new Intent(EC8AppearanceActivity.this,
						AppearanceActivity.class);
				intent.putExtra("app", mais.get(4).getText());
                intent.putExtra("cartype", "ec8");
                intent.putExtra("imgurl", mais.get(4).getImgurl());
				startActivity(intent);
				break;
			// Back closes the screen whatever the fetch returned, which is why the guard above
			// lets this id through.
			case R.id.left1:
				finish();
				break;
			}
		}
	}
	/**
	 * Each onResume report to the analytics agent is paired with the onPause report below, marking
	 * when this screen is in front.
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
