/*
 * Hosts four tabs, each running a child activity through the local activity manager, and drives
 * them from four radio buttons. Checking a button switches to the tab at the matching index.
 * Clicking it then asks that tab's activity to hide its home page and show its title, unless the
 * saved "isShow" flag is true. An update check starts on create.
 */
package com.valrania.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.valrania.util.Cfg;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends TabActivity {
	TabHost tabHost;

	private static final String TAG_CARTYPE = "cartype";
	private static final String TAG_INFORMATION = "information";
	private static final String TAG_DOINGS = "doings";
	private static final String TAG_SERVICE = "service";

	/**
	 * The index constants follow the order of the addTab calls below, which is the numbering
	 * setCurrentTab uses.
	 */
	private static final int TAB_COUNT = 4;

	private static final int IDX_CARTYPE = 0;
	private static final int IDX_INFORMATION = 1;
	private static final int IDX_DOINGS = 2;
	private static final int IDX_SERVICE = 3;

	LocalActivityManager lam;

	private RadioButton mRadioButtons[] = new RadioButton[TAB_COUNT];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		UmengUpdateAgent.update(this);
		this.lam = this.getLocalActivityManager();
		this.tabHost = this.getTabHost();
		// setup with the activity manager must come before the addTab calls, because intent-based
		// tab content is started through it.
		this.tabHost.setup(this.lam);
		this.tabHost.addTab(this.tabHost.newTabSpec(TAG_CARTYPE)
				.setIndicator(TAG_CARTYPE).setContent(new Intent(this, CarTypeActivity.class)));
		this.tabHost
				.addTab(this.tabHost.newTabSpec(TAG_INFORMATION)
						.setIndicator(TAG_INFORMATION)
						.setContent(new Intent(this, InformationActivity.class)));
		this.tabHost.addTab(this.tabHost.newTabSpec(TAG_DOINGS)
				.setIndicator(TAG_DOINGS).setContent(new Intent(this, DoingsActivity.class)));
		this.tabHost.addTab(this.tabHost.newTabSpec(TAG_SERVICE)
				.setIndicator(TAG_SERVICE).setContent(new Intent(this, ServiceActivity.class)));
		
		//R.id.radio_btn0= 2131230904    R.id.radio_btn1=2131230905
		//R.id.radio_btn2=2131230906	   R.id.radio_btn3=2131230907
		
		//遍历四个切换按钮给其点击添加点击事件
		for (int i = 0; i < TAB_COUNT; ++i){
			// The lookup relies on radio_btn0 to radio_btn3 being consecutive ids in tab order.
			mRadioButtons[i] = (RadioButton) findViewById(R.id.radio_btn0 + i);

			mRadioButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				//重点，按钮被选中状态响应切换界面
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only the newly checked button acts; the call with false for the button being
					// unchecked is ignored, and any button other than the first three maps to the
					// service tab.
					if (isChecked) {
						int curIdx = 0;

						if (buttonView == mRadioButtons[0]) {
							curIdx = IDX_CARTYPE;
						} else if (buttonView == mRadioButtons[1]) {
							curIdx = IDX_INFORMATION;
						} else if (buttonView == mRadioButtons[2]) {
							curIdx = IDX_DOINGS;
						} else {
							curIdx = IDX_SERVICE;
						}
						tabHost.setCurrentTab(curIdx);
					}
				}
			});
			// Runs on each loop pass: the first pass checks button 0, whose listener is already
			// set and selects the car-type tab, while later passes leave it checked, so no
			// listener fires again.
			mRadioButtons[0].setChecked(true);
		}
		
		//mRadioButtons[0]==2131230904,刷新
		mRadioButtons[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A radio button toggles before its click listener runs, so the check listener has
				// already switched tabs and the current activity is the tapped tab's.
				Activity currentActivity = lam.getCurrentActivity();
				if(currentActivity instanceof CarTypeActivity){
					Cfg.init(MainActivity.this);
					// The refresh happens only when "isShow" loads as false; each of the four
					// click listeners repeats this test for its own activity type.
					if(!Cfg.loadBool(MainActivity.this, "isShow")){
						((CarTypeActivity)currentActivity).hiddenHomePage();
						((CarTypeActivity)currentActivity).showTxTtitle();
					}
				}
			}
		});
		//mRadioButtons[1]==2131230905,刷新
		mRadioButtons[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity currentActivity = lam.getCurrentActivity();
				if(currentActivity instanceof InformationActivity){
					Cfg.init(MainActivity.this);
					if(!Cfg.loadBool(MainActivity.this, "isShow")){
						((InformationActivity)currentActivity).hiddenHomePage();
						((InformationActivity)currentActivity).showTxTtitle();
					}
				}
			}
		});
		//mRadioButtons[2]==2131230906,刷新
		mRadioButtons[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity currentActivity = lam.getCurrentActivity();
				if(currentActivity instanceof DoingsActivity){
					Cfg.init(MainActivity.this);
					if(!Cfg.loadBool(MainActivity.this, "isShow")){
						((DoingsActivity)currentActivity).hiddenHomePage();
						((DoingsActivity)currentActivity).showTxTtitle();
					}
				}
			}
		});
		//mRadioButtons[3]==2131230907，刷新
		mRadioButtons[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity currentActivity = lam.getCurrentActivity();
				if(currentActivity instanceof ServiceActivity){
					Cfg.init(MainActivity.this);
					if(!Cfg.loadBool(MainActivity.this, "isShow")){
						((ServiceActivity)currentActivity).hiddenHomePage();
						((ServiceActivity)currentActivity).showTxTtitle();
					}
				}
			}
		});
	}

	/**
	 * Analytics resume and pause bracket the time this activity is in the foreground.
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
