/*
 * Lists the variants the server returns for the car type passed in the intent. onCreate sets up
 * the title bar, then a worker thread calls requestService. The main thread then fills the
 * ListView through CartypeAdapter or reveals the no-data view. onResume and onPause bracket the
 * analytics session.
 */
package com.valrania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrania.adapter.CartypeAdapter;
import com.valrania.entity.Cartype;
import com.valrania.http.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技术参数: the variants of the model in extra "cartype", each with its price.
 */
public class TechnicalParametersActivity extends Activity {
	Button mBackBtn;
	TextView mTitleTxt;
	LinearLayout tv_linear, noData;
	ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_parameters);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("技术参数");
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
				// When the extra is absent, a null cartype is sent.
				final List<Cartype> cartypes = requestService(getIntent().getStringExtra("cartype"));
				// Views are touched only on the main thread, so the result crosses back here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null list shows the no-data view; an empty list still gets an adapter
						// and leaves that view hidden.
						if (cartypes != null) {
							mListView.setAdapter(new CartypeAdapter(TechnicalParametersActivity.this, cartypes));
						} else {
							noData.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}

	/** Posts cmd "cartypelist"; null unless the result is "1". */
	private List<Cartype> requestService(String cartype) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "cartypelist");
		map.put("cartype", cartype);
		String data = HttpUtil.postForData(map);
		// Only a non-null data string is handed to the parser.
		return data == null ? null : HttpUtil.parseCartypeList(data);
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
