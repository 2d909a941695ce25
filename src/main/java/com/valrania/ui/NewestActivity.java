/*
 * Shows a prize list for activity 1, with a header that holds a participate button and a footer
 * for further pages. Loading works as in the participation list: a worker fetches a page, and
 * mUIHandler builds the adapter and decides the footer. "More" taps append later pages through the
 * adapter, and handler refreshes the list. The participate button opens ShakeActivity when the
 * stored login flag is set and LoginActivity otherwise; a row tap opens RulesActivity for that
 * prize.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.adapter.PrizeAdapter;
import com.valrania.entity.Prize;
import com.valrania.http.CheckNetState;
import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NewestActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = null;
	/**
	 * Like the participation list, this is replaced whole: by requestService on success and by the
	 * list that adapter.addPrizeInfo returns.
	 */
	List<Prize> prizes=new ArrayList<Prize>();
	private MyListView listView;
	private PrizeAdapter adapter;
	View view;
	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	private final int pageType=1;
	int mCurPageCode=1;
	Button mParticipateBtn,mBackBtn;
	private TextView mTitleTxt;
	LinearLayout tv_linear;
	LinearLayout noNetwork, no_data,lodinglayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_activity);
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This local view is the header; the field view is later set to the footer by addPageMore.
		View view=mInflater.inflate(R.layout.newest_activity1, null);
		noNetwork = (LinearLayout) this.findViewById(R.id.no_network);
		lodinglayout = (LinearLayout) this.findViewById(R.id.loding);
		noNetwork.setOnClickListener(new mOnClickListener());
		tv_linear=(LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		no_data = (LinearLayout) this.findViewById(R.id.no_data);
		mTitleTxt=(TextView) findViewById(R.id.text);
		mTitleTxt.setText("感恩回馈");
		mParticipateBtn=(Button) view.findViewById(R.id.participateBtn);
		mParticipateBtn.setOnClickListener(new mOnClickListener());
		mBackBtn=(Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new mOnClickListener());
		listView = (MyListView) findViewById(R.id.freelook_listview);
		// The header sits above all prize rows, so list positions are shifted by one.
		listView.addHeaderView(view);
		listView.setOnItemClickListener(NewestActivity.this);
		addPageMore();
		if (checkNet()) {
			showLoading();
			loadingData();
		} else {
			showNoNetwork();
		}
		
		
	}
	

	/**
	 * A worker waits 2000 ms, fetches the current page and posts message 0 to mUIHandler.
	 */
	public void loadingData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
					Looper.prepare();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				prizes = requestService();
				mUIHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Reads mCurPageCode directly, with actid fixed at 1. It returns the parsed prizes only when
	 * "result" is "1" and null otherwise, and also stores a successful page in prizes.
	 */
	private List<Prize> requestService() {
		String resultStr;
		List<Prize> list = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "prizelist");
		map.put("actid", 1);
		map.put("page", mCurPageCode);
		try {
			resultStr = HttpUtil.httpPost1("http://api.example/Default.aspx",
					HttpUtil.toJSONString(map));
			String result = HttpUtil.resolveJson(resultStr, "result");
			if ("1".equals(result)) {
				String data = HttpUtil.resolveJson(resultStr, "data");
				prizes = HttpUtil.parsePrizeList(data);
				Log.i(TAG, resultStr + "result");
				list = prizes;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void addPageMore() {
		view=LayoutInflater.from(this).inflate(R.layout.list_page_load,null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
		moreTextView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				moreTextView.setVisibility(View.GONE);
				loadProgressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						loadMoreData();
						Message mes = handler.obtainMessage(1);
						handler.sendMessage(mes);
					}
				}).start();
			}
		});
	}

	/**
	 * Runs on the worker thread of the "more" footer, because a device refuses the network on the
	 * main thread; the list and its views change on the main thread.
	 */
	private void loadMoreData() {
		// No network check here: the page number rises and the request is tried regardless; a
		// failed request leaves prizes unchanged.
		mCurPageCode = mCurPageCode+1;
		final List<Prize> mMoreInfo = requestService();
		runOnUiThread(new Runnable() {
			public void run() {
				if (prizes!=null) {
					 // After a successful fetch, prizes holds only the new page, so fewer than 10
					 // rows there drops the footer. The loop then points prizes back at the
					 // adapter's full list.
					 if (prizes.size()<10) {
						listView.removeFooterView(view);
					}
					 if (mMoreInfo != null) {
						 for (Prize prize:mMoreInfo) {
							 prizes = adapter.addPrizeInfo(prize);
						}
					 }
				} 
			}
		});
	}

	/**
	 * Message 1 arrives after the posted append, so the refresh sees the new rows before the
	 * "more" text returns.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				moreTextView.setVisibility(View.VISIBLE);
				loadProgressBar.setVisibility(View.GONE);
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * The no-network layout is hidden only when a list arrived; a null list hides the loading
	 * layout and shows no_data.
	 */
	Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if(prizes!=null){
				if(prizes.size()<10){
					listView.removeFooterView(view);
				}else{
					listView.addFooterView(view);
				}
				adapter = new PrizeAdapter(NewestActivity.this,prizes);
				listView.setAdapter(adapter); // 绑定适配器
				noNetwork.setVisibility(View.GONE);
			hiddenLoading();
			}else{
				hiddenLoading();
				no_data.setVisibility(View.VISIBLE);
			}
				
			
			
		
		};
	};

	private boolean checkNet() {
		return CheckNetState.NetState(this);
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



	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// the header and footer rows have the id -1 and no prize
			if (id < 0) {
				return;
			}
			// The row id, not the position, indexes prizes; the chosen prize goes to RulesActivity
			// under "list".
			Intent i = new Intent(this, RulesActivity.class);
			i.putExtra("list", prizes.get((int)id));
			startActivity(i);
	}
	
	class mOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_network:
				if (checkNet()) {
					showLoading();
					loadingData();
				}
				break;
				case R.id.participateBtn:
				// The login flag is read from Cfg and defaults to false, so a user with no stored
				// flag goes to LoginActivity.
				if (Cfg.loadBool(NewestActivity.this, "islogin", false)) {
					Intent intent1=new Intent(NewestActivity.this, ShakeActivity.class);
					startActivity(intent1);
				} else {
					Intent intent2=new Intent(NewestActivity.this, LoginActivity.class);
					startActivity(intent2);
				}
				break;
				case R.id.right:
					Intent intent=new Intent(NewestActivity.this, MoreActivity.class);
					startActivity(intent);
				break;
			case R.id.left1:
				finish();
				break;
			}
			
		}
		
	}

	 
	 
	/**
	 * onResume and onPause report to MobclickAgent in pairs, marking the span the screen is shown.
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
