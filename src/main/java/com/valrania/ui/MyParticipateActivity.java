/*
 * Shows the entries the stored user has taken part in, fetched page by page from a server and
 * shown in a list. Network work runs on short-lived worker threads, and the results reach the main
 * thread through mUIHandler (first page), handler (later pages) and handler2 (deletion).
 * activityInfos and result are written on workers and read on the main thread. The first page must
 * load before "more" or delete work, because the adapter is only created in mUIHandler.
 */
package com.valrania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.valrania.adapter.ActivityAdapter;
import com.valrania.adapter.MyParticipateActivityAdapter;
import com.valrania.entity.Activitys;
import com.valrania.http.CheckNetState;
import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.valrania.util.CustomProgressDialog;
import com.valrania.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyParticipateActivity extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	private static final String TAG = null;
	/**
	 * Swapped out whole rather than edited: by loadingData, by requestService on success, and by
	 * the list that adapter.addActivityInfo returns; it is null when the first request failed.
	 */
	List<Activitys> activityInfos = new ArrayList<Activitys>();
	private MyListView listView;
	private MyParticipateActivityAdapter adapter;
	View view;
	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	private final int pageType = 1;
	/**
	 * Starts at 1 and only grows; loadMoreData raises it before each further request, so the first
	 * "more" tap asks for page 2.
	 */
	int mCurPageCode = 1;
	Button mBackBtn;
	private TextView mTitleTxt;
	List<Integer> imageList;
	Button  mDeleteBtn,mMoreBtn;
	private LinearLayout tv_linear;
	LinearLayout noNetwork, no_data,lodinglayout;
	private CustomProgressDialog mProgressDialog;
	/**
	 * Set by delete on the remove worker and read by handler2: "1" when the server confirmed, ""
	 * otherwise.
	 */
	String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_participate);
		tv_linear=(LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt=(TextView) findViewById(R.id.text);
		mTitleTxt.setText("我的参与");
		mBackBtn=(Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new mOnClickListener());
		mDeleteBtn=(Button) findViewById(R.id.right);
		mDeleteBtn.setOnClickListener(new mOnClickListener());
		noNetwork = (LinearLayout) this.findViewById(R.id.no_network);
		lodinglayout = (LinearLayout) this.findViewById(R.id.loding);
		no_data = (LinearLayout) this.findViewById(R.id.no_data);
		
		noNetwork.setOnClickListener(new mOnClickListener());
		listView = (MyListView) findViewById(R.id.participate_listview1);
		listView.setOnItemClickListener(MyParticipateActivity.this);
		listView.setOnItemLongClickListener(MyParticipateActivity.this);
		// The footer must exist before the first result arrives, because mUIHandler adds or
		// removes it.
		addPageMore();
		if (checkNet()) {
			showLoading();
			loadingData();
		} else {
			showNoNetwork();
		}


	}


	/**
	 * A worker waits 2000 ms, fetches the current page and posts message 0; mUIHandler then builds
	 * the list on the main thread.
	 */
	public void loadingData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activityInfos = requestService(mCurPageCode);
				mUIHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Posts cmd, userid and page as a JSON string and returns the parsed list only when the
	 * reply's "result" is "1". Any other reply or exception returns null. On success it also
	 * stores the page in activityInfos, which loadMoreData depends on.
	 */
	private List<Activitys> requestService(int mCurPageCod) {
		String resultStr;
		List<Activitys> list = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "actaddlb2");
		map.put("userid",Cfg.loadStr(this, "userid", ""));
		map.put("page", mCurPageCod);
		try {
			resultStr = HttpUtil.httpPost1("http://api.example/Default.aspx",
					HttpUtil.toJSONString(map));
			String result = HttpUtil.resolveJson(resultStr, "result");
			if ("1".equals(result)) {
				String data = HttpUtil.resolveJson(resultStr, "data");
				activityInfos = HttpUtil.parseActivitysList(data);
				Log.i(TAG, resultStr + "result");
				list = activityInfos;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Asks the server to cancel the entry with cmd cancelgz and type 3, returning "1" on a
	 * confirmed reply and "" on any other reply or exception.
	 */
	private String delete(String id){
		String resultStr;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "cancelgz");
		map.put("type", "3");
		map.put("id", id);
		map.put("userid", Cfg.loadStr(this, "userid", ""));
		try {
			resultStr = HttpUtil.httpPost1("http://api.example/Default.aspx", HttpUtil.toJSONString(map));
		    result = HttpUtil.resolveJson(resultStr,"result");
			 return "1".equals(result)?result:"";
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds the paging footer. A tap hides "more", shows the progress layout and starts a worker
	 * that waits 3000 ms, runs loadMoreData, then sends message 1.
	 */
	private void addPageMore() {
		view = LayoutInflater.from(this).inflate(R.layout.list_page_load, null);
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
						// The append is posted with runOnUiThread before this message, and both go
						// through the main queue in order, so notifyDataSetChanged runs after the
						// rows are added.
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
		// Offline, the page number stays and only a toast shows; message 1 still restores the
		// footer text.
		if(checkNet()){
			mCurPageCode = mCurPageCode+1;
	
			final List<Activitys> mMoreInfo = requestService(mCurPageCode);
	
			runOnUiThread(new Runnable() {
				public void run() {
					if (activityInfos != null) {
						// After a successful fetch, requestService has already pointed
						// activityInfos at the new page, so this tests that page's size: 7 rows
						// means the last page and drops the footer. After a failed fetch it tests
						// the full list.
						if (activityInfos.size() < 10) {
							listView.removeFooterView(view);
						}
					
						if (mMoreInfo != null) {
							for (Activitys activityInfo:mMoreInfo) {
								// Re-points activityInfos at the adapter's list, so later lookups
								// by index see all pages.
								activityInfos = adapter.addActivityInfo(activityInfo);
							}
						}
			
					} 
				}
			});
		}else{
			runOnUiThread(new Runnable() {
				public void run() {
					MyToast.showShort(MyParticipateActivity.this, R.string.checkNetwork);
				}
			});
		}
	
	}

	/**
	 * Handles only message 1: it refreshes the list after a "more" load and swaps the progress
	 * layout back to the "more" text.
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
	 * Handles the first page: fewer than 10 rows means no further page, so there is no footer; 10
	 * or more adds it. A null list shows no_data instead. Either way the loading and no-network
	 * layouts are hidden.
	 */
	Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(activityInfos!=null){
			if (activityInfos.size()<10) {
					listView.removeFooterView(view);
				} else {
					listView.addFooterView(view);
				}
			
			adapter = new MyParticipateActivityAdapter(MyParticipateActivity.this, activityInfos);
			listView.setAdapter(adapter); // 绑定适配器
			}else{
				no_data.setVisibility(View.VISIBLE);
			}
				hiddenLoading();	
				noNetwork.setVisibility(View.GONE);
		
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

	private void showNoData() {
		no_data.setVisibility(View.VISIBLE);
	}

	private void hiddenNoData() {
		no_data.setVisibility(View.GONE);
	}

	private void showNoNetwork() {
		noNetwork.setVisibility(View.VISIBLE);
	}



	/**
	 * Uses the row id, not the position, as the index into activityInfos and passes that entry to
	 * NewestDetailActivity under "activity".
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			Intent i = new Intent(this, NewestDetailActivity.class);
			i.putExtra("activity", activityInfos.get((int)id));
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
			case R.id.left1:
				finish();
				break;
			case R.id.right:
				// Sets the flag of each index from 0 to size−1 in the adapter's static isShow map
				// to 0; no refresh is triggered here.
				for(int i=0;i<activityInfos.size();i++){
					MyParticipateActivityAdapter.isShow.put(i, 0);
			     }
				break;
			}
		}
	}

	/**
	 * Returning true consumes the long press, so no item click follows it.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showDig((int)id,activityInfos.get((int)id).getActid());
		return true;
	}
	
	/**
	 * Only the first item of the two-item menu acts: it shows a cancelable progress dialog and
	 * starts remove.
	 */
	private void showDig(int position,String id) {
		String[] items = { "删除", "取消" };
		new AlertDialog.Builder(MyParticipateActivity.this).setItems(items,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int item) {
						if (item == 0) { // 删除
							mProgressDialog = CustomProgressDialog.createDialog(MyParticipateActivity.this);
							mProgressDialog.setMessage("正在删除…");
							mProgressDialog.setCancelable(true);
							mProgressDialog.show();
							remove(position,id);
						}
					}
				}).show();
	}

     /**
      * Runs on the main thread after delete. A non-empty result removes row msg.arg1 through the
      * adapter, then rebuilds the adapter over activityInfos; the dialog is dismissed in every
      * case.
      */
     private Handler handler2 =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			  mProgressDialog.dismiss();
			  if(!"".equals(result)){
					adapter.removeActivityInfo(msg.arg1);
					adapter = new MyParticipateActivityAdapter(MyParticipateActivity.this,activityInfos);
					listView.setAdapter(adapter);
					if(activityInfos == null){
						showNoData();
					}else{
						hiddenNoData();
					}
					MyToast.showShort(MyParticipateActivity.this, "删除成功");
             }else{
            	 MyToast.showShort(MyParticipateActivity.this, "删除失败");
             }
		
		}
     
     };
     /**
      * A worker waits 2000 ms, calls delete, then hands the position to handler2 as arg1.
      */
     private void remove (final int position,final  String id){
 		new Thread(new Runnable() {
 			public void run() {
 				 Looper.prepare();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				result = delete(id);
				// the row is taken out on the main thread, once the server has removed the entry
				handler2.obtainMessage(0, position, 0).sendToTarget();
 			}
 		}).start();
 	}
     
     /**
      * onResume and onPause report to MobclickAgent in pairs, marking the span the screen is
      * shown.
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
