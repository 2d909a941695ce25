/*
 * Shows a paged list of activity items from the server in a ViewPager, with a row of indicator
 * dots, the shared home panel and a title bar. Worker threads fetch a page through requestService
 * and then send an empty message to mUIHandler, which rebuilds the dots and a new adapter on the
 * main thread from activityInfos. mCurPageCode tracks the page shown: "more" moves it forward and
 * "refresh" moves it back, each after a delay while the loading view is shown. The home panel's
 * visibility comes from the "status" string that CarTypeActivity saves and the "isShow" flag in
 * Cfg, applied in initView and again in onResume.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.adapter.ActivityViewpagerAdapter;
import com.valrania.entity.Activitys;
import com.valrania.http.CheckNetState;
import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.valrania.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DoingsActivity extends Activity {
	ViewPager viewPager;
	private List<View> dots;
	ActivityViewpagerAdapter adapter;
	ImageView mHiddenIv;
	ImageView image;// imageview图片
	/**
	 * Index of the selected page. onPageSelected writes it, and the drag handler reads it to
	 * decide whether to offer "more" or "refresh".
	 */
	private int currentItem = 0;
	/**
	 * Worker threads replace or refill this list and mUIHandler reads it. It is null after a
	 * failed fetch, which makes the handler show noData.
	 */
	List<Activitys> activityInfos = new ArrayList<Activitys>();
	Animation animationRight, animationLeft;
	TextView mTitleTxt, two, three, four, five, six, one;
	LinearLayout view, noData, noNetwork, lodinglayout, tv_linear;
	Button mRefreshBtn, mHomeBtn, mDetailsBtn, mMoreDataBtn, mMoreBtn;
	LinearLayout homePageLin;
	String status;
	ImageView mImgView;
	/**
	 * True while the home panel is visible. The saved "isShow" preference has the opposite sense:
	 * true there means the user hid the panel.
	 */
	boolean isShow = false;
	/**
	 * Server page shown, starting at 1. "more" pre-increments it and "refresh" pre-decrements it,
	 * so from 3 a refresh requests page 2.
	 */
	int mCurPageCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doings_main);
		initView();
		// Without a network no request is made, so the loading view never appears and only the
		// no-network view shows.
		if (checkNet()) {
			showLoading();
			loadingNewInformation();
		} else {
			showNoNetwork();
		}
	}

	public void loadingNewInformation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The two-second pause keeps the loading view up before the first request; an
					// interrupt only cuts the pause short.
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activityInfos = requestService(mCurPageCode);
				// handleMessage never reads the message's 0; it rebuilds from activityInfos
				// whatever the fetch returned.
				mUIHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	private void initView() {

		viewPager = (ViewPager) findViewById(R.id.vp);
		view = (LinearLayout) findViewById(R.id.view);
		mMoreBtn = (Button) findViewById(R.id.right);
		image = (ImageView) findViewById(R.id.valrania);
		image.setVisibility(View.VISIBLE);
		mHomeBtn = (Button) findViewById(R.id.left2);
		mHiddenIv = (ImageView) findViewById(R.id.hidden);
		mHiddenIv.setOnClickListener(new mOnClickListener());
		mDetailsBtn = (Button) findViewById(R.id.details);
		mDetailsBtn.setOnClickListener(new mOnClickListener());
		homePageLin = (LinearLayout) findViewById(R.id.home_page);
		mMoreBtn.setOnClickListener(new mOnClickListener());
		mHomeBtn.setOnClickListener(new mOnClickListener());
		noData = (LinearLayout) findViewById(R.id.no_data);
		noNetwork = (LinearLayout) findViewById(R.id.no_network);
		lodinglayout = (LinearLayout) findViewById(R.id.loding);
		noNetwork.setOnClickListener(new mOnClickListener());
		mMoreDataBtn = (Button) findViewById(R.id.more);
		mRefreshBtn = (Button) findViewById(R.id.refresh);
		// mImgView and image are found by the same id, so both refer to the logo view that
		// showTxTtitle hides.
		mImgView = (ImageView) findViewById(R.id.valrania);
		mImgView.setVisibility(View.VISIBLE);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText(R.string.activitycenter);
		animationRight = AnimationUtils.loadAnimation(DoingsActivity.this,
				R.anim.view_in_from_right);
		animationLeft = AnimationUtils.loadAnimation(DoingsActivity.this,
				R.anim.view_in_from_left);
		dots = new ArrayList<View>();
		// The status is read from what CarTypeActivity saved rather than fetched here. An empty
		// value means none was stored, and it gets the same toast as a missing network.
		status = Cfg.loadStr(DoingsActivity.this, "status", "");
		if (!"".equals(status)) {
			if (!"".equals(status) && status != null) {
				Cfg.saveStr(DoingsActivity.this, "status", status);
				if ("0".equals(status)) {
					hiddenHomePage();
				} else if ("1".equals(status)) {
					mHomeBtn.setVisibility(View.VISIBLE);
					showHomePage();
				}
			}
		} else {
			MyToast.showShort(DoingsActivity.this, "当前网络不可用,请您检查网络");
		}

	}

	/**
	 * Built on the main thread with the activity, so handleMessage updates views there. It adds
	 * one 15x15 px dot per item with a 10 px left margin. Ids run from R.id.v_dot0 + i, so only
	 * the first dot starts highlighted. The adapter gets its own copy of the list, so the workers
	 * never change the list that the pager shows. A null list shows noData; either way the loading
	 * view goes.
	 */
	Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityInfos != null) {
				dots = new ArrayList<View>();
				view.removeAllViews();

				for (int i = 0; i < activityInfos.size(); i++) {
					ImageView v = new ImageView(DoingsActivity.this);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							15, 15);
					layoutParams.setMargins(10, 0, 0, 0);
					v.setBackgroundResource(R.drawable.load_n);
					v.setId(R.id.v_dot0 + i);
					if (v.getId() == R.id.v_dot0) {
						v.setBackgroundResource(R.drawable.load_h);
					}
					v.setLayoutParams(layoutParams);
					view.addView(v);
					dots.add(v);
				}
				adapter = new ActivityViewpagerAdapter(DoingsActivity.this,
						new ArrayList<Activitys>(activityInfos));
				viewPager.setOnPageChangeListener(new MyPageChangeListener());
				viewPager.setAdapter(adapter);
				hiddenLoading();
				noNetwork.setVisibility(View.GONE);
				noData.setVisibility(View.GONE);
			} else {
				hiddenLoading();
				noData.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Returns null when result is not "1" or on any exception.
	 */
	private List<Activitys> requestService(int mCurPage) {
		List<Activitys> list = null;
		String resultStr;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "newact");
		map.put("page", mCurPage);
		// Posts a JSON body with cmd "newact" and the page number. Only a "result" of "1" leads to
		// parsing the "data" field into the list.
		try {
			resultStr = HttpUtil.httpPost1("http://api.example/Default.aspx",
					HttpUtil.toJSONString(map));
			String result = HttpUtil.resolveJson(resultStr, "result");
			if ("1".equals(result)) {
				list = HttpUtil.parseActivitysList(HttpUtil.resolveJson(resultStr, "data"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Runs on the worker thread started by the "more" click. The list is left untouched, and the
	 * page number steps back, when nothing was loaded.
	 */
	private void loadMoreData(int mCurPage) {
		if (checkNet()) {
			List<Activitys> mMoreInfo = requestService(mCurPage);
			if (mMoreInfo != null) {
				// a refresh that failed left no list
				if (activityInfos != null) {
					// Clearing and then refilling means the pager shows only the newly fetched
					// page, not earlier pages plus this one. The adapter's copy stays untouched
					// until the handler builds a new one.
					activityInfos.clear();
				} else {
					activityInfos = new ArrayList<Activitys>();
				}
				activityInfos.addAll(mMoreInfo);
			} else {
				mCurPageCode = mCurPage - 1;
			}
		} else {
			MyToast.showShort(DoingsActivity.this, R.string.checkNetwork);
			mCurPageCode = mCurPage - 1;
		}
	}

	private void refreshData(int mCurPage) {
		if (checkNet()) {
			// With no list left by an earlier failure, nothing is fetched and the handler shows
			// noData again. The page number stays decremented even then.
			if (activityInfos != null) {
				activityInfos.clear();
				// The clear only empties the old list. The fetched list, or null on failure, then
				// replaces it.
				activityInfos = requestService(mCurPage);
			}
		} else {
			MyToast.showShort(DoingsActivity.this, R.string.checkNetwork);
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the first dot, which handleMessage highlights. Each rebuild
		 * attaches a new listener, so this resets along with the dots.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
			// Dragging on item 4 (the fifth page) offers "more", and dragging on item 0 offers
			// "refresh". The click listener is attached each time a button is shown.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				if (currentItem == 4) {
					mMoreDataBtn.setVisibility(View.VISIBLE);
					mMoreDataBtn.startAnimation(animationRight);
					mMoreDataBtn.setOnClickListener(new mOnClickListener());
				} else if (currentItem == 0) {
					mRefreshBtn.setVisibility(View.VISIBLE);
					mRefreshBtn.startAnimation(animationLeft);
					mRefreshBtn.setOnClickListener(new mOnClickListener());
				} else {
					mMoreDataBtn.setVisibility(View.GONE);
					mRefreshBtn.setVisibility(View.GONE);
				}

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// dots holds one view per item given to the adapter, so a position inside that list
			// has a matching dot to highlight.
			dots.get(oldPosition).
					setBackgroundResource(R.drawable.load_n);
			dots.get(position)
					.
					setBackgroundResource(R.drawable.load_h);
			oldPosition = position;
		}
	}

	private void showHomePage() {
		homePageLin.setVisibility(View.VISIBLE);
	}

	public void hiddenHomePage() {
		homePageLin.setVisibility(View.GONE);
	}

	private void showLoading() {
		lodinglayout.setVisibility(View.VISIBLE);
	}

	private void hiddenLoading() {
		lodinglayout.setVisibility(View.GONE);
	}

	private void showNoNetwork() {
		noNetwork.setVisibility(View.VISIBLE);
	}

	private boolean checkNet() {
		return CheckNetState.NetState(DoingsActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A status of "0" keeps the home panel hidden.
		if (Cfg.loadBool(DoingsActivity.this, "isShow") || "0".equals(status)) {
			hiddenHomePage();
			isShow = false;
		} else {
			showHomePage();
			isShow = true;
		}
		MobclickAgent.onResume(this);
		// The logo shows together with the panel, and the text title shows without it.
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
			switch (v.getId()) {
			case R.id.right:
				Intent intent = new Intent(DoingsActivity.this,
						MoreActivity.class);
				startActivity(intent);
				break;
			case R.id.details:
				intent = new Intent(DoingsActivity.this, NewestActivity.class);
				startActivity(intent);
				break;
			case R.id.hidden:
				isShow = false;
				hiddenHomePage();
				showTxTtitle();
				// Saving true makes onResume, here and in CarTypeActivity, keep the panel hidden
				// until a left2 toggle saves false.
				Cfg.saveBool(DoingsActivity.this, "isShow", true);
				break;

			case R.id.left2:
				// Only a status of "1" lets the home button toggle the panel; any other status
				// makes the click do nothing.
				if ("1".equals(status)) {
					if (isShow) {
						hiddenHomePage();
						showTxTtitle();
						isShow = false;
						Cfg.saveBool(DoingsActivity.this, "isShow", true);
					} else {
						showHomePage();
						hiddenTxTtitle();
						isShow = true;
						Cfg.saveBool(DoingsActivity.this, "isShow", false);
					}
				}
				break;

			case R.id.more:
				// Hiding the button at once keeps it from being tapped again while this load
				// waits.
				mMoreDataBtn.setVisibility(View.GONE);
				showLoading();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3 * 1000);
							// The looper is prepared only after an uninterrupted sleep.
							// loadMoreData may show a toast from this worker thread.
							Looper.prepare();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The pre-increment requests the next page; loadMoreData steps it back
						// when the fetch returns nothing.
						loadMoreData(++mCurPageCode);
						mUIHandler.sendEmptyMessage(0);
					}
				}).start();
				break;
			case R.id.refresh:
				// Page 1 has nothing before it, so a refresh there only hides the button. From
				// page 2 it requests page 1.
				if (mCurPageCode > 1) {
					showLoading();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(3 * 1000);
								Looper.prepare();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							refreshData(--mCurPageCode);
							mUIHandler.sendEmptyMessage(0);
						}
					}).start();
				}

				// The refresh button is hidden whether or not a load started.
				mRefreshBtn.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}

	}
}
