/*
 * Shows one car model's screen: a background image that changes with each color button, a label
 * strip that slides in naming the chosen color, and links to the appearance, video and
 * technical-parameter screens. One click listener class handles every button by switching on the
 * view id. Tapping the background toggles popView, but only once the experience panel has been
 * dismissed, either now by the hidden button or earlier, as read back through Cfg under the key
 * "ec7rv". Touches on the background also go to a GestureDetector, whose fling callback compares
 * horizontal positions.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
 * 描述：EC7-RV界面
 * @category ui
 *
 */
public class EC7RVActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	/**
	 * Receives every touch on the background through onTouch; this activity is also its listener.
	 */
	private GestureDetector detector;
	Button mBackBtn, mHiddenBtn, carBtn1, carBtn2, carBtn3,carBtn4,carBtn5,carBtn6,carBtn7,carBtn8,carBtn9;
	ImageView image;
	LayoutInflater inflater;
	LinearLayout popView, iv, color_lin,experience;
	PopupWindow popupWindow;
	TextView appearanceBtn, ec7videoBtn, ec7technical, car_color;
	RelativeLayout imageBg;

	/**
	 * Whether popView is currently visible; only showPopView changes it.
	 */
	boolean isShow = false;
	/**
	 * Loaded once in onCreate; show replays this same instance on each color pick.
	 */
	Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec7rv);
		// The activity itself is the gesture listener, so onDown, onFling and the other callbacks
		// below receive the parsed events.
		detector = new GestureDetector(this);

		/* 初始化控件 */
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		image = (ImageView) findViewById(R.id.valrania);
		image.setVisibility(View.VISIBLE);
		image.setBackgroundResource(R.drawable.ic_title_ectrv);

		/* 初始化控件数据 */
		popView = (LinearLayout) findViewById(R.id.popView);
		imageBg = (RelativeLayout) findViewById(R.id.image);
		// Starts on the drawable that carBtn1 also selects.
		imageBg.setBackgroundResource(R.drawable.ec7rv_color_1);
		appearanceBtn = (TextView) findViewById(R.id.ec7appearanceBtn);
		ec7videoBtn = (TextView) findViewById(R.id.ec7videoBtn);
		ec7technical = (TextView) findViewById(R.id.ec7technical);
		carBtn1 = (Button) findViewById(R.id.carBtn1);
		carBtn2 = (Button) findViewById(R.id.carBtn2);
		carBtn3 = (Button) findViewById(R.id.carBtn3);
		carBtn5 = (Button) findViewById(R.id.carBtn5);
		carBtn6 = (Button) findViewById(R.id.carBtn6);
		carBtn7 = (Button) findViewById(R.id.carBtn7);
		carBtn8 = (Button) findViewById(R.id.carBtn8);
		carBtn9 = (Button) findViewById(R.id.carBtn9);

		carBtn1.setOnClickListener(new mOnClickListener());
		carBtn2.setOnClickListener(new mOnClickListener());
		carBtn3.setOnClickListener(new mOnClickListener());
		carBtn5.setOnClickListener(new mOnClickListener());
		carBtn6.setOnClickListener(new mOnClickListener());
		carBtn7.setOnClickListener(new mOnClickListener());
		carBtn8.setOnClickListener(new mOnClickListener());
		carBtn9.setOnClickListener(new mOnClickListener());
		appearanceBtn.setOnClickListener(new mOnClickListener());
		ec7videoBtn.setOnClickListener(new mOnClickListener());
		ec7technical.setOnClickListener(new mOnClickListener());
		// Because the view is long-clickable, it consumes the down event that onDown declines, so
		// the later move and up events of the gesture still reach onTouch and the detector.
		imageBg.setLongClickable(true);
		imageBg.setOnTouchListener(this);

		mBackBtn.setOnClickListener(new mOnClickListener());

		color_lin = (LinearLayout) findViewById(R.id.color_lin);
		car_color = (TextView) findViewById(R.id.car_color);
		animation = AnimationUtils.loadAnimation(EC7RVActivity.this,
				R.anim.view_in_from_left);

		mHiddenBtn = (Button) findViewById(R.id.hidden);
		mHiddenBtn.setOnClickListener(new mOnClickListener());
		experience = (LinearLayout) findViewById(R.id.experience);

		// True when the hidden button saved this key on an earlier visit: the panel is hidden at
		// once and the tap that toggles popView is enabled. Otherwise the background has no click
		// listener yet.
		if (Cfg.loadBool(this, "ec7rv")) {
			experience.setVisibility(View.GONE);
			imageBg.setOnClickListener(new mOnClickListener());
		}
	}

	/**
	 * Hides the color label first, then flips popView between shown and hidden, keeping isShow in
	 * step.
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
	 * Replaying the animation makes each pick slide in, even when the strip is already visible.
	 */
	private void show(String color) {
		car_color.setText(color);
		color_lin.setVisibility(View.VISIBLE);
		color_lin.startAnimation(animation);
	}

	/*
	 * 触摸监听器
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's verdict; when it is false, the view's own touch handling takes
		// over.
		return detector.onTouchEvent(event);
	}

	/* 屏幕滑动监听器 */
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves the down event to the long-clickable view, which keeps the rest
		// of the gesture coming.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The difference is positive when the finger moved left. For example, a press at x=400 and
		// a release at x=250 gives 150, which is above 120 and so takes the first branch. The
		// fling is reported as handled in every case.
		if (e1.getX() - e2.getX() > 120) {
			// TODO 向左滑动监听
		} else if (e1.getX() - e2.getX() < -120) {
			// TODO 向右滑动监听
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/*
	 * 点击监听器
	 */
	class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Each color case sets the label and the matching drawable. The drawable numbers do
			// not follow the button numbers, for example carBtn5 uses ec7rv_color_6.
			switch (v.getId()) {

			case R.id.carBtn1:// 雅典白
				show("雅典白");
				imageBg.setBackgroundResource(R.drawable.ec7rv_color_1);
				break;
			case R.id.carBtn2:// 哥特黑
				show("哥特黑");
				imageBg.setBackgroundResource(R.drawable.ec7rv_color_2);
				break;
			case R.id.carBtn3:// 苏格兰红
				show("苏格兰红");
				imageBg.setBackgroundResource(R.drawable.ec7rv_color_3);
				break;
			case R.id.carBtn5:// 阿尔卑斯银
				show("阿尔卑斯银");
				imageBg.setBackgroundResource(R.drawable.ec7rv_color_6);
				break;
			case R.id.carBtn6:// 摩卡红
				show("摩卡红");
				imageBg.setBackgroundResource(R.drawable.ec7rv_color_7);
				break;
			case R.id.carBtn7:// 爱马仕橙
				show("爱马仕橙");
				imageBg.setBackgroundResource(R.drawable.ec7rv_color_5);
				break;
			case R.id.carBtn8:// 凯撒黄
				show("凯撒黄");
				imageBg.setBackgroundResource(R.drawable.ec7rv_color_9);
				break;
			case R.id.carBtn9:// 地中海蓝
				show("地中海蓝");
				imageBg.setBackgroundResource(R.drawable.ec7rv_color_8);
				break;
			// Reached only after the background was given this listener, either in onCreate or by
			// the hidden button.
			case R.id.image:
				showPopView();
				break;
			case R.id.left1:
				finish();
				break;
			case R.id.ec7technical:
				Intent intent2 = new Intent(EC7RVActivity.this,
						TechnicalParametersActivity.class);
				// The "cartype" extra tells the opened screen which model to show; the video case
				// sends the same key and value.
				intent2.putExtra("cartype", "ec7rv");
				startActivity(intent2);
				break;
			case R.id.ec7appearanceBtn:
				// The appearance screen is opened only with a network connection, because it
				// requests its content from a server. Without one, a short toast asks the user to
				// check the network.
				if (checkNet()) {
					Intent intent = new Intent(EC7RVActivity.this,
							EC7RVAppearanceActivity.class);
					startActivity(intent);
				} else {
					MyToast.showShort(EC7RVActivity.this,
							"当前网络不可用,请您检查网络");
				}
				break;
			case R.id.ec7videoBtn:
				Intent intent1 = new Intent(EC7RVActivity.this,
						VideoActivity.class);
				intent1.putExtra("cartype", "ec7rv");
				startActivity(intent1);
				break;
			case R.id.hidden:
				experience.setVisibility(View.GONE);
				// Enables the background tap and saves true under "ec7rv", so onCreate skips the
				// panel on later visits.
				imageBg.setOnClickListener(new mOnClickListener());
				Cfg.saveBool(EC7RVActivity.this, "ec7rv", true);
				break;
			}
		}
	}

	private boolean checkNet() {
		return CheckNetState.NetState(this);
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
