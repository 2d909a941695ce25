/*
 * Lists the prize wins of the user whose id comes in the intent. A worker thread sends the request
 * through requestService. The main thread then either shows the no-data view or binds one row per
 * record, with prize name and draw number, through a SimpleAdapter. Analytics sessions follow
 * onResume and onPause.
 */
package com.valrania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valrania.entity.WinningReCord;
import com.valrania.http.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中奖记录: the wins of the user in extra "userid", each with its prize and draw number.
 */
public class WinningRecordActivity extends Activity {
	Button mBackBtn;
	TextView mTitleTxt;
	LinearLayout tv_linear, noData;
	ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.winning_record);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("中奖记录");
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.listView);
		noData = (LinearLayout) findViewById(R.id.no_data);
		// a device refuses the network on the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A missing userid extra is sent as null.
				final List<WinningReCord> records = requestService(getIntent().getStringExtra("userid"));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Null stands for a failed load; an empty list still installs an adapter
						// with no rows.
						if (records == null) {
							noData.setVisibility(View.VISIBLE);
							return;
						}
						// Each record becomes a map whose two keys match the from array below. The
						// order of the two arrays pairs prizename with tv1 and drawno with num.
						List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
						for (WinningReCord record : records) {
							Map<String, String> row = new HashMap<String, String>();
							row.put("prizename", record.getPrizename());
							// The draw number is shown after a fixed label, so drawno 88 appears
							// as that label followed by 88.
							row.put("drawno", "中奖号码:" + record.getDrawno());
							rows.add(row);
						}
						mListView.setAdapter(new SimpleAdapter(WinningRecordActivity.this, rows, R.layout.awards,
								new String[] { "prizename", "drawno" }, new int[] { R.id.tv1, R.id.num }));
					}
				});
			}
		}).start();
	}

	/** Posts cmd "winlist"; null unless the result is "1". */
	private List<WinningReCord> requestService(String userid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "winlist");
		map.put("userid", userid);
		String data = HttpUtil.postForData(map);
		return data == null ? null : HttpUtil.parseWinningReCordList(data);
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
