/*
 * Lets the caller pick a dealer. It fetches the dealers of the "city" extra on a worker thread
 * through RepairQuery.requestService. mUIHandler then shows them with SelectCompanyAdapter, or
 * shows the no-data panel when the result is null. A tap sets RESULT_OK with the dealer's name and
 * finishes. The back button finishes with no result set, which the caller receives as
 * RESULT_CANCELED.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrania.adapter.SelectCompanyAdapter;
import com.valrania.entity.Company;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 选择4S店: the dealers of the city in extra "city". A tap returns the dealer's name as extra
 * "company".
 */
public class SelectCompanyActivity extends Activity implements AdapterView.OnItemClickListener {
	Button mBackBtn;
	TextView mTitleTxt;
	LinearLayout tv_linear, lodinglayout, noData;
	ListView mListView;
	List<Company> companys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_company);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("选择4S店");
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		lodinglayout = (LinearLayout) findViewById(R.id.loding);
		noData = (LinearLayout) findViewById(R.id.no_data);
		lodinglayout.setVisibility(View.VISIBLE);
		// Read on the UI thread and made final so the worker thread can use it.
		final String city = getIntent().getStringExtra("city");
		new Thread(new Runnable() {
			@Override
			public void run() {
				companys = RepairQuery.requestService(city);
				// The message hands control back to the UI thread; companys is read only after it.
				mUIHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lodinglayout.setVisibility(View.GONE);
			if (companys != null) {
				mListView.setAdapter(new SelectCompanyAdapter(SelectCompanyActivity.this, companys));
			} else {
				noData.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Rows exist only once the adapter is set, and that happens only when companys is
		// non-null, so companys is not null here.
		data.putExtra("company", companys.get(position).getName());
		setResult(RESULT_OK, data);
		finish();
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
