/*
 * Shows one model's screen, sent on as "ec8": four color buttons swap the background drawable and
 * slide in a label naming the color, and three links open the appearance, video and
 * technical-parameter screens. initView binds everything to one click listener class that switches
 * on the view id. Tapping the background toggles popView, but the background only gets a listener
 * once the experience panel is dismissed, now by the hidden button or earlier as read back through
 * Cfg under "ec8". The appearance link requires a network connection.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrania.http.CheckNetState;
import com.valrania.util.Cfg;
import com.valrania.util.MyToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 描述：帝豪EC8首页界面（内含外观，视频，技术参数） EC8 home page（including appearance, video,
 * technical parameters）
 * 
 * @category ui
 * 
 */
public class EC8Activity extends Activity {

	Button mBackBtn, mCarBtn1, mCarBtn2, mCarBtn3, mCarBtn4, mHiddenBtn;
	ImageView image;
	LayoutInflater inflater;
	RelativeLayout iv;
	LinearLayout popView, color_lin, experience;
	PopupWindow popupWindow;
	TextView appearanceBtn, ec8videoBtn, ec8technical, car_color;
	int h, w, in;
	/**
	 * Whether popView is shown; only showPopView changes it.
	 */
	boolean isShow = false;
	Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec8);
		initView();// 初始化界面
	}

	/** 初始化界面 */
	private void initView() {
		// Called before any Cfg read or write in this class, including the loadBool below.
		Cfg.init(this);
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		image = (ImageView) findViewById(R.id.valrania);
		image.setVisibility(View.VISIBLE);
		image.setBackgroundResource(R.drawable.ic_title_ec8);
		mBackBtn.setOnClickListener(new mOnClickListener());
		popView = (LinearLayout) findViewById(R.id.popView);
		appearanceBtn = (TextView) findViewById(R.id.ec8appearanceBtn);
		ec8videoBtn = (TextView) findViewById(R.id.ec8videoBtn);
		ec8technical = (TextView) findViewById(R.id.ec8technical);
		appearanceBtn.setOnClickListener(new mOnClickListener());
		ec8videoBtn.setOnClickListener(new mOnClickListener());
		ec8technical.setOnClickListener(new mOnClickListener());

		mCarBtn1 = (Button) findViewById(R.id.carBtn1);
		mCarBtn2 = (Button) findViewById(R.id.carBtn2);
		mCarBtn3 = (Button) findViewById(R.id.carBtn3);
		mCarBtn4 = (Button) findViewById(R.id.carBtn4);
		mCarBtn1.setOnClickListener(new mOnClickListener());
		mCarBtn2.setOnClickListener(new mOnClickListener());
		mCarBtn3.setOnClickListener(new mOnClickListener());
		mCarBtn4.setOnClickListener(new mOnClickListener());

		color_lin = (LinearLayout) findViewById(R.id.color_lin);
		car_color = (TextView) findViewById(R.id.car_color);

		mHiddenBtn = (Button) findViewById(R.id.hidden);
		mHiddenBtn.setOnClickListener(new mOnClickListener());
		experience = (LinearLayout) findViewById(R.id.experience);
		iv = (RelativeLayout) findViewById(R.id.image);
		// Starts on the drawable that carBtn1 also selects.
		iv.setBackgroundResource(R.drawable.ec8_color_32);

		// True once the hidden button has saved this key: the panel is skipped and the background
		// tap is enabled. Otherwise the background stays without a click listener.
		if (Cfg.loadBool(this, "ec8")) {
			experience.setVisibility(View.GONE);
			iv.setOnClickListener(new mOnClickListener());
		}
		// show replays this one instance on every color pick.
		animation = AnimationUtils.loadAnimation(EC8Activity.this,
				R.anim.view_in_from_left);
	}

	/**
	 * Hides the color label, then flips popView and isShow together.
	 */
	private void showPopView() {
		color_lin.setVisibility(View.GONE);
		if (isShow) {
			popView.setVisibility(View.GONE);
			isShow = false;
		} else if (!isShow) {
			popView.setVisibility(View.VISIBLE);
			isShow = true;
		}
	}

	/**
	 * Restarting the animation makes every pick slide in, even when the strip is already visible.
	 */
	private void show(String color) {
		car_color.setText(color);
		color_lin.setVisibility(View.VISIBLE);
		color_lin.startAnimation(animation);
	}

	class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Drawables are not numbered in button order: carBtn1 uses ec8_color_32 while carBtn3
			// uses ec8_color_31.
			switch (v.getId()) {

			case R.id.carBtn1:// 雅典白
				show("雅典白");
				iv.setBackgroundResource(R.drawable.ec8_color_32);
				break;

			case R.id.carBtn2:// 哥特黑
				show("哥特黑");
				iv.setBackgroundResource(R.drawable.ec8_color_33);
				break;
			case R.id.carBtn3:// 凡尔赛金
				show("凡尔赛金");
				iv.setBackgroundResource(R.drawable.ec8_color_31);
				break;
			case R.id.carBtn4:// 阿尔卑斯银
				show("阿尔卑斯银");
				iv.setBackgroundResource(R.drawable.ec8_color_34);
				break;
			// Reached only after the background received this listener, in initView or by the
			// hidden button.
			case R.id.image:
				showPopView();
				break;
			case R.id.left1:
				finish();
				break;
			case R.id.ec8appearanceBtn:
				// Without a connection, a short toast asks the user to check the network instead.
				if (CheckNetState.NetState(EC8Activity.this)) {
					Intent intent = new Intent(EC8Activity.this,
							EC8AppearanceActivity.class);
					startActivity(intent);
				} else {
					MyToast.showShort(EC8Activity.this, "当前网络不可用,请您检查网络");
				}
				break;
			case R.id.ec8videoBtn:
				Intent intent1 = new Intent(EC8Activity.this,
						VideoActivity.class);
				// The video and technical screens receive the model through the "cartype" extra.
				intent1.putExtra("cartype", "ec8");
				startActivity(intent1);
				break;
			case R.id.ec8technical:
				Intent intent2 = new Intent(EC8Activity.this,
						TechnicalParametersActivity.class);
				intent2.putExtra("cartype", "ec8");
				startActivity(intent2);
				break;
			// Hides the panel, enables the background tap and saves true under "ec8" so initView
			// skips the panel next time.
			case R.id.hidden:
				experience.setVisibility(View.GONE);
				iv.setOnClickListener(new mOnClickListener());
				Cfg.saveBool(EC8Activity.this, "ec8", true);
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
