/*
 * Shows a showcase screen for one car model. A full-size background picture changes as the seven
 * color buttons are tapped, a sliding label names the chosen color, and three links open the
 * appearance, video and technical screens. One click listener class handles every button and the
 * background by switching on the view id. A one-time hint overlay is dismissed with the hidden
 * button, which saves a flag so later launches skip the overlay. Only after that do taps on the
 * background toggle the popup panel. Touches on the background also pass through a gesture
 * detector.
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

public class EC7Activity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	RelativeLayout imageBg;
	LinearLayout iv;
	LinearLayout contain_viewpage;
	PopupWindow popupWindow;
	ImageView image;
	Button mBackBtn;

	Button carBtn1, carBtn2, carBtn3, carBtn4, carBtn5, carBtn6, carBtn7;
	LayoutInflater inflater;
	TextView appearanceBtn, ec7videoBtn, ec7technical;
	LinearLayout popView, color_lin;
	private GestureDetector detector;
	boolean isShow = false;
	TextView car_color;
	Button mHiddenBtn;
	LinearLayout experience;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec7);
		// The detector reports gestures back to this activity's own listener methods, and it only
		// sees events that onTouch hands to it.
		detector = new GestureDetector(this);
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		popView = (LinearLayout) findViewById(R.id.popView);
		image = (ImageView) findViewById(R.id.valrania);
		image.setVisibility(View.VISIBLE);
		image.setBackgroundResource(R.drawable.ic_title_ec7);
		imageBg = (RelativeLayout) findViewById(R.id.image);
		// The starting picture is the one carBtn1 selects, so the screen opens on that color.
		imageBg.setBackgroundResource(R.drawable.ec7_color_7);
		imageBg.setLongClickable(true);
		imageBg.setOnTouchListener(this);

		mBackBtn.setOnClickListener(new mOnClickListener());
		inflater = LayoutInflater.from(this);

		carBtn1 = (Button) findViewById(R.id.carBtn1);
		carBtn2 = (Button) findViewById(R.id.carBtn2);
		carBtn3 = (Button) findViewById(R.id.carBtn3);
		carBtn4 = (Button) findViewById(R.id.carBtn4);
		carBtn5 = (Button) findViewById(R.id.carBtn5);
		carBtn6 = (Button) findViewById(R.id.carBtn6);
		carBtn7 = (Button) findViewById(R.id.carBtn7);
		carBtn1.setOnClickListener(new mOnClickListener());
		carBtn2.setOnClickListener(new mOnClickListener());
		carBtn3.setOnClickListener(new mOnClickListener());
		carBtn4.setOnClickListener(new mOnClickListener());
		carBtn5.setOnClickListener(new mOnClickListener());
		carBtn6.setOnClickListener(new mOnClickListener());
		carBtn7.setOnClickListener(new mOnClickListener());

		appearanceBtn = (TextView) findViewById(R.id.ec7appearanceBtn);
		ec7videoBtn = (TextView) findViewById(R.id.ec7videoBtn);
		ec7technical = (TextView) findViewById(R.id.ec7technical);
		appearanceBtn.setOnClickListener(new mOnClickListener());
		ec7videoBtn.setOnClickListener(new mOnClickListener());
		ec7technical.setOnClickListener(new mOnClickListener());

		color_lin = (LinearLayout) findViewById(R.id.color_lin);
		car_color = (TextView) findViewById(R.id.car_color);
		
		mHiddenBtn = (Button) findViewById(R.id.hidden);
		mHiddenBtn.setOnClickListener(new mOnClickListener());
		experience = (LinearLayout) findViewById(R.id.experience);
		// The hint overlay was dismissed before: hide it and let taps toggle the popup
		if (Cfg.loadBool(EC7Activity.this, "ec7")) {
			experience.setVisibility(View.GONE);
			imageBg.setOnClickListener(new mOnClickListener());
		}
		// Loaded once and shared by every call to show, which restarts it on the color row each
		// time.
		animation = AnimationUtils.loadAnimation(this, R.anim.view_in_from_left);

	}
	Animation animation;

	/**
	 * Each view gets its own instance, but instances hold no state, so all of them behave alike
	 * and only the view id decides the action.
	 */
	class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image:
				showPopView();
				break;
			// Dismissing the hint attaches the background's click handler and saves the "ec7"
			// flag, so that onCreate does the same on later launches without showing the overlay.
			case R.id.hidden:
				experience.setVisibility(View.GONE);
				imageBg.setOnClickListener(new mOnClickListener());
				Cfg.saveBool(EC7Activity.this, "ec7", true);
				break;
			// Button numbers do not match drawable numbers: carBtn1 shows ec7_color_7 and carBtn7
			// shows ec7_color_1, while buttons 2 to 6 match.
			case R.id.carBtn1:
				show("摩卡红");
				imageBg.setBackgroundResource(R.drawable.ec7_color_7);
				break;
			case R.id.carBtn2:
				show("哥特黑");
				imageBg.setBackgroundResource(R.drawable.ec7_color_2);
				break;
			case R.id.carBtn3:
				show("苏格兰红");
				imageBg.setBackgroundResource(R.drawable.ec7_color_3);
				break;
			case R.id.carBtn4:
				show("诺斯特黑");
				imageBg.setBackgroundResource(R.drawable.ec7_color_4);
				break;
			case R.id.carBtn5:
				show("维也纳金");
				imageBg.setBackgroundResource(R.drawable.ec7_color_5);
				break;
			case R.id.carBtn6:
				show("阿尔卑斯银");
				imageBg.setBackgroundResource(R.drawable.ec7_color_6);
				break;
			case R.id.carBtn7:
				show("雅典白");
				imageBg.setBackgroundResource(R.drawable.ec7_color_1);
				break;
			case R.id.left1:
				finish();
				break;
			// The technical and video screens receive the model key "ec7" under "cartype". The
			// appearance screen takes no extra, and it opens only when checkNet reports a
			// connection; otherwise a short toast is shown.
			case R.id.ec7technical:
				Intent intent2 = new Intent(EC7Activity.this, TechnicalParametersActivity.class);
				intent2.putExtra("cartype", "ec7");
				startActivity(intent2);
				break;
			case R.id.ec7appearanceBtn:
				if (checkNet()) {
					Intent intent = new Intent(EC7Activity.this, EC7AppearanceActivity.class);
					startActivity(intent);
				} else {
					MyToast.showShort(EC7Activity.this, "当前网络不可用,请您检查网络");
				}

				break;
			case R.id.ec7videoBtn:
				Intent i4 = new Intent(EC7Activity.this, VideoActivity.class);
				i4.putExtra("cartype", "ec7");
				startActivity(i4);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Puts the color name in the label, makes its row visible and replays the slide-in animation.
	 * The row stays up until showPopView hides it.
	 */
	private void show(String color) {
		car_color.setText(color);
		color_lin.setVisibility(View.VISIBLE);
		color_lin.startAnimation(animation);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Every fling is reported as handled by returning true. The horizontal distance, start x minus
	 * end x, is compared with 120 in each direction, but neither branch changes the screen.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getX() - e2.getX() > 120) {
		} else if (e1.getX() - e2.getX() < -120) {

		}
		return true;
	}

	/**
	 * Each call hides the color row and flips the popup between shown and hidden, and isShow
	 * tracks the state. isShow starts false, so the first background tap shows the panel.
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
	 * Returns whatever the detector returns. Because onDown and onSingleTapUp return false,
	 * ordinary taps are not consumed here, so the background's click listener still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	private boolean checkNet(){
		return CheckNetState.NetState(EC7Activity.this);
	}
    /**
     * The analytics resume and pause calls are paired with the activity's own lifecycle so the
     * library can time each visit.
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
