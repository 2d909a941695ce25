/*
 * Lists the dealers of the city saved under "city" in Cfg and marks them on a map. onCreate builds
 * the header, the state panels and the hidden map popup. With a connection it fetches on a worker
 * thread; without one it only shows the no-network panel. The worker stores the result in companys
 * and signals mUIHandler, which hides the loading panel. It then either fills the list and adds an
 * OverItemT overlay, or shows the no-data panel. requestService is static, and
 * SelectCompanyActivity reuses it.
 */
package com.valrania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.valrania.adapter.CompanyAdapter;
import com.valrania.entity.Company;
import com.valrania.http.CheckNetState;
import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 4S店查询: the dealers of the chosen city, in a list and as markers on the map. OverItemT shows
 * the tapped dealer's name in the popup mPopView.
 */
public class RepairQuery extends Activity {
	/**
	 * Public static, so shared by every instance; each onCreate replaces all three.
	 */
	public static MapView mapView;
	public static View mPopView;
	public static TextView mapTv;
	Button mBackBtn;
	TextView mTitleTxt;
	LinearLayout tv_linear, lodinglayout, noData, noNetwork;
	ListView mListView;
	List<Company> companys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_query);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("4S店查询");
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.listView);
		lodinglayout = (LinearLayout) findViewById(R.id.loding);
		noData = (LinearLayout) findViewById(R.id.no_data);
		noNetwork = (LinearLayout) findViewById(R.id.no_network);
		mapView = (MapView) findViewById(R.id.mMapView);
		mPopView = getLayoutInflater().inflate(R.layout.popview, null);
		mapTv = (TextView) mPopView.findViewById(R.id.mapTv);
		// The popup is attached to the map once, with a null position, and hidden straight after
		// until something shows it.
		mapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, 81));
		mPopView.setVisibility(View.GONE);
		if (CheckNetState.NetState(this)) {
			lodinglayout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// companys is written here and read by mUIHandler only after the message is
					// sent, which orders the two.
					companys = requestService(Cfg.loadStr(RepairQuery.this, "city", ""));
					mUIHandler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			noNetwork.setVisibility(View.VISIBLE);
		}
	}

	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lodinglayout.setVisibility(View.GONE);
			// A non-null but empty list still takes this branch, showing no rows and no no-data
			// panel.
			if (companys != null) {
				mListView.setAdapter(new CompanyAdapter(RepairQuery.this, companys));
				mapView.getOverlays().add(new OverItemT(
						getResources().getDrawable(R.drawable.ic_onmarka), RepairQuery.this, companys));
			} else {
				noData.setVisibility(View.VISIBLE);
			}
		}
	};

	/** Posts cmd "companylist" for the city; null unless the result is "1". */
	static List<Company> requestService(String city) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "companylist");
		map.put("city", city);
		String data = HttpUtil.postForData(map);
		return data == null ? null : HttpUtil.parseCompanyList(data);
	}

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
