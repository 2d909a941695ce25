/*
 * The service tab. onCreate gives the header buttons, the home-page panel, the two shortcut texts
 * and the no-network panel each an mOnClickListener that switches on the view id. It reads the
 * "status" held in Cfg, then calls loadingData. loadingData either shows the clickable no-network
 * panel or fetches stations on a worker thread, after which mUIHandler fills the list or shows
 * no-data. onResume chooses between the home panel and the text title. The hidden and left2 clicks
 * change that choice and persist it under "isShow".
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrania.adapter.ServiceStationAdapter;
import com.valrania.entity.ServiceStation;
import com.valrania.http.CheckNetState;
import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.valrania.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务 tab: the service stations, test-drive booking and the dealer query, under the same header
 * and home-page panel as the other tabs.
 */
public class ServiceActivity extends Activity {
	Button mMoreBtn, mHomeBtn, mDetailsBtn;
	ImageView mHiddenIv, mImgView;
	LinearLayout homePageLin, tv_linear, lodinglayout, noData, noNetwork;
	TextView mTitleTxt, mReserveTestdrive, mMaintainInquire;
	ListView mListView;
	List<ServiceStation> stations;
	String status;
	/**
	 * Whether the home panel is showing; recomputed in each onResume and flipped by the left2
	 * button.
	 */
	boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service);
		mImgView = (ImageView) findViewById(R.id.valrania);
		mImgView.setVisibility(View.VISIBLE);
		mMoreBtn = (Button) findViewById(R.id.right);
		mMoreBtn.setOnClickListener(new mOnClickListener());
		mHomeBtn = (Button) findViewById(R.id.left2);
		mHomeBtn.setOnClickListener(new mOnClickListener());
		mHiddenIv = (ImageView) findViewById(R.id.hidden);
		mHiddenIv.setOnClickListener(new mOnClickListener());
		mDetailsBtn = (Button) findViewById(R.id.details);
		mDetailsBtn.setOnClickListener(new mOnClickListener());
		homePageLin = (LinearLayout) findViewById(R.id.home_page);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText(R.string.service_center);
		mReserveTestdrive = (TextView) findViewById(R.id.reserveTestdrive);
		mReserveTestdrive.setOnClickListener(new mOnClickListener());
		mMaintainInquire = (TextView) findViewById(R.id.maintainInquire);
		mMaintainInquire.setOnClickListener(new mOnClickListener());
		mListView = (ListView) findViewById(R.id.listView);
		lodinglayout = (LinearLayout) findViewById(R.id.loding);
		noData = (LinearLayout) findViewById(R.id.no_data);
		noNetwork = (LinearLayout) findViewById(R.id.no_network);
		noNetwork.setOnClickListener(new mOnClickListener());

		// The status CarTypeActivity saved decides the home panel (see onResume), as on the other
		// tabs; only "1" offers its toggle.
		status = Cfg.loadStr(this, "status", "");
		if ("1".equals(status)) {
			mHomeBtn.setVisibility(View.VISIBLE);
		} else if ("".equals(status)) {
			// An empty status only produces the offline toast; loadingData still runs and makes
			// its own connection check.
			MyToast.showShort(this, "当前网络不可用,请您检查网络");
		}
		loadingData();
	}

	/** Loads the stations on a worker thread; mUIHandler shows them. */
	private void loadingData() {
		if (!CheckNetState.NetState(this)) {
			noNetwork.setVisibility(View.VISIBLE);
			return;
		}
		// Cleared here so a retry from the no-network panel removes it once a connection is back.
		noNetwork.setVisibility(View.GONE);
		lodinglayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// stations is written here and read by mUIHandler only after this message, which
				// orders the two.
				stations = requestService();
				mUIHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lodinglayout.setVisibility(View.GONE);
			if (stations != null) {
				mListView.setAdapter(new ServiceStationAdapter(ServiceActivity.this, stations));
				noData.setVisibility(View.GONE);
			} else {
				noData.setVisibility(View.VISIBLE);
			}
		}
	};

	/** Posts cmd "stationlist"; null unless the result is "1". */
	private List<ServiceStation> requestService() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "stationlist");
		String data = HttpUtil.postForData(map);
		return data == null ? null : HttpUtil.parseServiceStationList(data);
	}

	private void showHomePage() {
		homePageLin.setVisibility(View.VISIBLE);
	}

	public void hiddenHomePage() {
		homePageLin.setVisibility(View.GONE);
	}

	/**
	 * The text title and the image logo are kept mutually exclusive: showing one hides the other.
	 */
	public void showTxTtitle() {
		tv_linear.setVisibility(View.VISIBLE);
		mImgView.setVisibility(View.GONE);
	}

	public void hiddenTxTtitle() {
		tv_linear.setVisibility(View.GONE);
		mImgView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A saved "isShow" of true means the user hid the panel; a status of "0" keeps it hidden.
		isShow = !Cfg.loadBool(this, "isShow") && !"0".equals(status);
		// Worked cases: saved false with status "1" gives true && true, so the panel shows. After
		// the hidden button saved true, the result is false and the panel stays hidden. Status "0"
		// gives false whatever was saved.
		if (isShow) {
			showHomePage();
			hiddenTxTtitle();
		} else {
			hiddenHomePage();
			showTxTtitle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right:
				startActivity(new Intent(ServiceActivity.this, MoreActivity.class));
				break;
			case R.id.details:
				startActivity(new Intent(ServiceActivity.this, NewestActivity.class));
				break;
			case R.id.hidden:
				// Always hides and saves true, so later resumes keep the panel hidden; status is
				// not checked on this path.
				isShow = false;
				hiddenHomePage();
				showTxTtitle();
				Cfg.saveBool(ServiceActivity.this, "isShow", true);
				break;
			case R.id.left2:
				// Toggles only when status is "1", saving the flag onResume reads back.
				if ("1".equals(status)) {
					isShow = !isShow;
					if (isShow) {
						showHomePage();
						hiddenTxTtitle();
					} else {
						hiddenHomePage();
						showTxTtitle();
					}
					// The inverse of isShow is stored because onResume reads the key as "panel
					// hidden": after showing, false is saved; after hiding, true.
					Cfg.saveBool(ServiceActivity.this, "isShow", !isShow);
				}
				break;
			case R.id.reserveTestdrive:
				startActivity(new Intent(ServiceActivity.this, ReserveTestdriveActivity.class));
				break;
			case R.id.maintainInquire:
				startActivity(new Intent(ServiceActivity.this, RepairQuery.class));
				break;
			case R.id.no_network:
				// Retries the whole load, including the connection check.
				loadingData();
				break;
			default:
				break;
			}
		}
	}
}
