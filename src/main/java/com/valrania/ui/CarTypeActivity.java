package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
 * Screen that shows the car model buttons and, depending on the server-reported status, a
 * home-page panel that the user can hide or show.
 */
public class CarTypeActivity extends Activity {
	LinearLayout btn1, btn2, btn3;
	ImageView mImgView;
	Button mMoreBtn, mDetailsBtn, mBackBtn;
	ImageView mHidde;
	LinearLayout homePage;
	String status;
	private boolean isShow = true;
	String number;
	LinearLayout tv_linear;
	TextView mTitleTxt, one, two, three, four, five, six;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_type);
		Cfg.init(CarTypeActivity.this);
		btn1 = (LinearLayout) findViewById(R.id.btn1);
		btn2 = (LinearLayout) findViewById(R.id.btn2);
		btn3 = (LinearLayout) findViewById(R.id.btn3);
		mImgView = (ImageView) findViewById(R.id.valrania);
		mImgView.setVisibility(View.VISIBLE);
		mMoreBtn = (Button) findViewById(R.id.right);
		mHidde = (ImageView) findViewById(R.id.hidden);
		mDetailsBtn = (Button) findViewById(R.id.details);
		mBackBtn = (Button) findViewById(R.id.left2);
		mBackBtn.setOnClickListener(new mOnClickListener());
		homePage = (LinearLayout) findViewById(R.id.home_page);
		mBackBtn.setOnClickListener(new mOnClickListener());
		mDetailsBtn.setOnClickListener(new mOnClickListener());
		mHidde.setOnClickListener(new mOnClickListener());
		mMoreBtn.setOnClickListener(new mOnClickListener());
		btn1.setOnClickListener(new mOnClickListener());
		btn2.setOnClickListener(new mOnClickListener());
		btn3.setOnClickListener(new mOnClickListener());
		// requestService runs on a worker thread, because a device refuses the network on the main
		// thread, so status is checked on the main thread once it is set, after onResume has shown
		// or hidden the panel by the saved "isShow" flag.
		if (checkNet()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					requestService();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// status is assigned only when the server's result is "1", so on any other
							// reply it stays null, neither branch runs and the panel stays as onResume
							// left it. It is saved under "status" so DoingsActivity can read it without
							// a request. "0" hides the panel as onResume does for it.
							if (!"".equals(status) && status != null) {
								Cfg.saveStr(CarTypeActivity.this, "status", status);
								if ("0".equals(status)) {
									hiddenHomePage();
									showTxTtitle();
									isShow = false;
								} else if ("1".equals(status)) {
									mBackBtn.setVisibility(View.VISIBLE);
								}
							}
						}
					});
				}
			}).start();

		} else {
			MyToast.showShort(CarTypeActivity.this, "当前网络不可用,请您检查网络");
		}

		// onResume runs after onCreate and is the first user of tv_linear, so this lookup must
		// stay in onCreate.
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("帝豪车型");
	}

	/**
	 * Posts {"cmd":"ec8number","cartype":"ec8"}. number and status change only when the reply's
	 * result is "1". Any exception is logged and leaves both unchanged.
	 */
	private void requestService() {
		String resultStr;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "ec8number");
		map.put("cartype", "ec8");
		try {
			resultStr = HttpUtil.httpPost1("http://api.example/Default.aspx",
					HttpUtil.toJSONString(map));
			String result = HttpUtil.resolveJson(resultStr, "result");
			if ("1".equals(result)) {
				number = HttpUtil.resolveJson(resultStr, "number");
				status = HttpUtil.resolveJson(resultStr, "status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkNet() {
		return CheckNetState.NetState(CarTypeActivity.this);
	}

	private void showHomePage() {
		homePage.setVisibility(View.VISIBLE);
	}

	public void hiddenHomePage() {
		homePage.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A saved "isShow" of true means the user hid the panel, and a status of "0" keeps it
		// hidden, while the in-memory isShow is true when the panel is visible. The text title
		// replaces the logo only while the panel is hidden.
		if (Cfg.loadBool(CarTypeActivity.this, "isShow") || "0".equals(status)) {
			hiddenHomePage();
			isShow = false;
		} else {
			showHomePage();
			isShow = true;
		}
		if (isShow) {
			hiddenTxTtitle();
		} else {
			showTxTtitle();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void showTxTtitle() {
		tv_linear.setVisibility(View.VISIBLE);
		mImgView.setVisibility(View.GONE);
	}

	public void hiddenTxTtitle() {
		tv_linear.setVisibility(View.GONE);
		mImgView.setVisibility(View.VISIBLE);
	}

	class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.right:
				intent = new Intent(CarTypeActivity.this, MoreActivity.class);
				startActivity(intent);
				break;

			case R.id.hidden:
				hiddenHomePage();
				showTxTtitle();
				isShow = false;
				Cfg.saveBool(CarTypeActivity.this, "isShow", true);
				break;

			case R.id.details:
				intent = new Intent(CarTypeActivity.this, NewestActivity.class);
				startActivity(intent);
				break;

			// The toggle works only when the server status is "1". Each press flips the panel and
			// the title, and saves the opposite flag so the next onResume restores the same state.
			case R.id.left2:
				if ("1".equals(status)) {
					if (isShow) {
						isShow = false;
						hiddenHomePage();
						showTxTtitle();
						Cfg.saveBool(CarTypeActivity.this, "isShow", true);
					} else {
						isShow = true;
						showHomePage();
						hiddenTxTtitle();
						Cfg.saveBool(CarTypeActivity.this, "isShow", false);
					}
				}
				break;

			case R.id.btn1:
				intent = new Intent(CarTypeActivity.this, EC7Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.view_in_from_left,
						R.anim.view_in_from_left);
				break;
			case R.id.btn2:
				intent = new Intent(CarTypeActivity.this, EC8Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.view_in_from_left,
						R.anim.view_in_from_left);
				break;
			case R.id.btn3:
				intent = new Intent(CarTypeActivity.this, EC7RVActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.view_in_from_left,
						R.anim.view_in_from_left);
				break;
			default:
				break;
			}
		}

	}

}
