/*
 * Shows the signed-in user's saved entries in one list that switches between information items and
 * activities, chosen by two radio buttons. A worker thread fetches a page after a pause and
 * signals mUIHandler, which builds a fresh adapter and sets the footer and empty-state panels. The
 * "more" footer fetches the next page and appends it on the main thread, and a long press deletes
 * one entry through a worker thread that reports to handler2. The worker threads and the listeners
 * share isInformation, mCurPageCode, result and the two list fields.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.valrania.adapter.ActivityAdapter;
import com.valrania.adapter.MyActivityAdapter;
import com.valrania.adapter.MyInformationAdapter;
import com.valrania.entity.Activitys;
import com.valrania.entity.MyInformation;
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

/**
 * The activity is its own item click and long-click listener, so both callbacks index whichever
 * list isInformation selects.
 */
public class MyCollectionActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private CustomProgressDialog mProgressDialog;
	/**
	 * Set by the delete worker to what delete returns, "1" or empty; handler2 reads it to choose
	 * the success or failure toast.
	 */
	String result;
	private static final String TAG = null;
	private TextView mTitleTxt;
	private MyListView listView;
	List<Integer> imageList;
	Button mBackBtn;
	Button mMoreBtn;
	RadioButton mInformationRtn;
	RadioButton mCollectionRtn;
	Button mSelectBtn;
	LinearLayout lodinglayout;
	LinearLayout no_data;
	LinearLayout noNetwork;
	Button mDeleteBottomBtn;
	Button mDeleteRightTopBtn;
	/**
	 * Replaced wholesale by each fetch and can become null when a request fails; the handlers
	 * treat null as "no data".
	 */
	List<Activitys> activityInfos = new ArrayList<Activitys>();
	List<MyInformation> mInformationList = new ArrayList<MyInformation>();

	private MyActivityAdapter activityAdapter;
	private MyInformationAdapter informationAdapter;

	private final int pageType = 1;
	/**
	 * Sent as "page". It starts at 1, goes up by one before each footer request and goes back to 1
	 * on a tab switch; after two footer taps the next request asks for page 3.
	 */
	int mCurPageCode = 1;

	/**
	 * True for the information tab, which matches the radio button checked in initView; false for
	 * activities.
	 */
	boolean isInformation = true;
	boolean isShow = false;
	/**
	 * Flips on each tap of the select button between marking every row selected and clearing all
	 * marks.
	 */
	boolean isSelect = false;
	LinearLayout tvLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection);
		initView();
		// The footer view is built here but not attached; mUIHandler attaches it once a full page
		// arrives.
		addPageMore();
		// When offline the no-network panel is shown, and tapping it retries the load.
		if (checkNet()) {
			showLoading();
			loadingData();
		} else {
			showNoNetwork();
		}
	}

	private void initView() {
		tvLinear = (LinearLayout) findViewById(R.id.tv_linear);
		tvLinear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("我的收藏");
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new mOnClickListener());
		mDeleteRightTopBtn = (Button) findViewById(R.id.right);
		mDeleteRightTopBtn.setOnClickListener(new mOnClickListener());
		mInformationRtn = (RadioButton) findViewById(R.id.informationBtn);
		mCollectionRtn = (RadioButton) findViewById(R.id.collectionBtn);
		mInformationRtn.setChecked(true);
		mInformationRtn.setOnClickListener(new mOnClickListener());
		mCollectionRtn.setOnClickListener(new mOnClickListener());

		noNetwork = (LinearLayout) findViewById(R.id.no_network);
		lodinglayout = (LinearLayout) findViewById(R.id.loding);
		no_data = (LinearLayout) findViewById(R.id.no_data);
		noNetwork.setOnClickListener(new mOnClickListener());

		listView = (MyListView) findViewById(R.id.freelook_listview5);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		mDeleteBottomBtn = (Button) findViewById(R.id.deleteBtn);
		mSelectBtn = (Button) findViewById(R.id.selectBtn);
		mSelectBtn.setVisibility(View.GONE);
		mDeleteBottomBtn.setOnClickListener(new mOnClickListener());
		mSelectBtn.setOnClickListener(new mOnClickListener());
	}

	/**
	 * Reads isInformation only after the two-second pause, so a tab switch during the pause
	 * decides which list is fetched. The result goes into the field, and what code 0 is posted to
	 * mUIHandler.
	 */
	public void loadingData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isInformation) {
					activityInfos = requestService(mCurPageCode);
				} else {
					mInformationList = getCollectionInformation(mCurPageCode);
				}
				mUIHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Posts a JSON body with cmd, userid (the saved preference, empty when unset) and page. It
	 * returns the parsed list only when "result" is "1" and null otherwise or on any exception. As
	 * a side effect it also replaces activityInfos with the new page.
	 */
	private List<Activitys> requestService(int mCurPageCod) {
		List<Activitys> list = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "actsclb2");
		map.put("userid", Cfg.loadStr(this, "userid", ""));
		map.put("page", mCurPageCod);
		try {
			String str = HttpUtil.httpPost1("http://api.example/Default.aspx",
					HttpUtil.toJSONString(map));
			String result = HttpUtil.resolveJson(str, "result");
			if ("1".equals(result)) {
				String datastr = HttpUtil.resolveJson(str, "data");
				activityInfos = HttpUtil.parseActivitysList(datastr);
				Log.i(TAG, str + "result");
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
	 * Same request shape as requestService with a different cmd. On success it also replaces
	 * mInformationList with the fetched page before returning it.
	 */
	private List<MyInformation> getCollectionInformation(int mCurPageCod) {
		List<MyInformation> list = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "infosclb");
		map.put("page", mCurPageCod);
		map.put("userid", Cfg.loadStr(this, "userid", ""));
		try {
			String str = HttpUtil.httpPost1("http://api.example/Default.aspx",
					HttpUtil.toJSONString(map));
			String result = HttpUtil.resolveJson(str, "result");
			if ("1".equals(result)) {
				String datastr = HttpUtil.resolveJson(str, "data");
				mInformationList = HttpUtil.parseMyInformationList(datastr);
				list = mInformationList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * type is 1 for an information item and 2 for an activity, as remove picks. It returns "1"
	 * only on server success and an empty string for any other result or exception, which handler2
	 * treats as failure.
	 */
	private String delete(int type, String id) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "cancelgz");
		map.put("type", type);
		map.put("id", id);
		map.put("userid", Cfg.loadStr(this, "userid", ""));
		try {
			String str = HttpUtil.httpPost1("http://api.example/Default.aspx",
					HttpUtil.toJSONString(map));
			String result = HttpUtil.resolveJson(str, "result");
			return "1".equals(result) ? result : "";
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	View view;

	/**
	 * Tapping the footer swaps its text for a progress bar. A worker then waits three seconds,
	 * runs loadMoreData and posts what code 1 so the text comes back.
	 */
	private void addPageMore() {
		view = LayoutInflater.from(this).inflate(R.layout.list_page_load, null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
		moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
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
		// Offline, the page code is not advanced, so the next tap asks for the same page again.
		if (checkNet()) {
			mCurPageCode += 1;
			if (!isInformation) {
				final List<Activitys> mMoreInfo = requestService(mCurPageCode);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// requestService has already put the new page into activityInfos, so the
						// size test looks at that page: 7 entries removes the footer. If the
						// request failed, the earlier list keeps the field and its size decides.
						// Each add returns the adapter's list, which then becomes the field.
						if (activityInfos != null) {
							if (activityInfos.size() < 10) {
								listView.removeFooterView(view);
							}
							if (mMoreInfo != null) {
								for (Activitys activityInfo : mMoreInfo) {
									activityInfos = activityAdapter
											.addActivityInfo(activityInfo);
								}
							}
						}
						activityAdapter.notifyDataSetChanged();
					}
				});
			} else {
				final List<MyInformation> mMoreInformation = getCollectionInformation(mCurPageCode);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Same flow as the activity branch: the size tested is the page just
						// fetched, or the earlier list when the fetch returned null.
						if (mInformationList != null) {
							if (mInformationList.size() < 10) {
								listView.removeFooterView(view);
							}
							if (mMoreInformation != null) {
								for (MyInformation information : mMoreInformation) {
									mInformationList = informationAdapter
											.addInformationItem(information);
								}
							}
						}
						informationAdapter.notifyDataSetChanged();
					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyToast.showShort(MyCollectionActivity.this, R.string.checkNetwork);
				}
			});
		}
	}

	private boolean checkNet() {
		return CheckNetState.NetState(this);
	}

	/**
	 * Made as a field during construction, so it handles messages on the main thread's looper. The
	 * footer shows only when the list has at least 10 entries: 10 adds it if it is absent, 9
	 * removes it. Each load gets a new adapter, and a null list shows the no-data panel. The
	 * loading and no-network panels are hidden in every case.
	 */
	Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!isInformation) {
				if (activityInfos != null) {
					if (activityInfos.size() < 10) {
						listView.removeFooterView(view);
					} else if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(view);
					}
					activityAdapter = new MyActivityAdapter(
							MyCollectionActivity.this, activityInfos);
					listView.setAdapter(activityAdapter);
					hiddenNoData();
				} else {
					showNoData();
				}
			} else {
				if (mInformationList != null) {
					if (mInformationList.size() < 10) {
						listView.removeFooterView(view);
					} else if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(view);
					}
					informationAdapter = new MyInformationAdapter(MyCollectionActivity.this, mInformationList);
					listView.setAdapter(informationAdapter);
					hiddenNoData();
				} else {
					showNoData();
				}
			}
			hiddenLoading();
			noNetwork.setVisibility(View.GONE);
		}
	};
	/**
	 * Only what code 1 is handled; it restores the footer's text after a load-more finishes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				moreTextView.setVisibility(View.VISIBLE);
				loadProgressBar.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		};
	};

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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The information branch runs on the information tab, and also whenever the activity list
		// is null or empty. The row id, cast to int, indexes the list, and nothing opens when that
		// list is empty.
		if (isInformation || activityInfos == null || activityInfos.size() == 0) {
			if (mInformationList == null || mInformationList.size() == 0) {
				return;
			} else {
				Intent intent = new Intent(MyCollectionActivity.this,
						InfromationDetailActivity.class);
				intent.putExtra("imformation", mInformationList.get((int) id));
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(MyCollectionActivity.this,
					NewestDetailActivity.class);
			intent.putExtra("activity", activityInfos.get((int) id));
			startActivity(intent);
		}
	}

	/**
	 * Returning true consumes the long press, so no plain item click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (isInformation) {
			showDig((int) id, mInformationList.get((int) id).getInfoid());
		} else {
			showDig((int) id, activityInfos.get((int) id).getActid());
		}
		return true;
	}

	private void showDig(final int position, final String id) {
		// Item 0 starts the delete behind a cancelable progress dialog; item 1 has no case and
		// only closes the dialog.
		final String[] items = { "删除", "取消" };
		new AlertDialog.Builder(MyCollectionActivity.this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							mProgressDialog = CustomProgressDialog
									.createDialog(MyCollectionActivity.this);
							mProgressDialog.setMessage("正在删除…");
							mProgressDialog.setCancelable(true);
							mProgressDialog.show();
							remove(position, id);
							break;

						}
					}
				}).show();
	}

	/**
	 * The row position travels in arg1 of the message to handler2, and the server type comes from
	 * isInformation as it stands when the worker runs.
	 */
	private void remove(final int position, final String id) {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isInformation) {
					result = delete(1, id);
				} else {
					result = delete(2, id);
				}
				// the row is taken out on the main thread, once the server has removed the entry
				handler2.obtainMessage(0, position, 0).sendToTarget();
			}
		}).start();
	}

	/**
	 * Dismisses the progress dialog first. On a non-empty result it drops the row at arg1 through
	 * the adapter, then sets a fresh adapter over the field's list so the view rebuilds from it.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mProgressDialog.dismiss();
			if (!"".equals(result)) {
				if (isInformation) {
					informationAdapter.removeInformationInfo(msg.arg1);
					informationAdapter = new MyInformationAdapter(
							MyCollectionActivity.this, mInformationList);
					listView.setAdapter(informationAdapter);
					informationAdapter.notifyDataSetChanged();
					if (mInformationList == null) {
						showNoData();
					} else {
						hiddenNoData();
					}
				} else {
					activityAdapter.removeActivityInfo(msg.arg1);
					activityAdapter = new MyActivityAdapter(
							MyCollectionActivity.this, activityInfos);
					listView.setAdapter(activityAdapter);
					activityAdapter.notifyDataSetChanged();
					if (activityInfos == null) {
						showNoData();
					} else {
						hiddenNoData();
					}
				}
				MyToast.showShort(MyCollectionActivity.this, "删除成功");
			} else {
				MyToast.showShort(MyCollectionActivity.this, "删除失败");
			}
		};
	};

	/**
	 * A new instance is made for each view, and it dispatches on the clicked view's id.
	 */
	class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_network:
				if (checkNet()) {
					showLoading();
					loadingData();
				}
				break;
			case R.id.informationBtn:
				isInformation = true;
				mInformationRtn.setChecked(true);
				mCollectionRtn.setChecked(false);
				// A tab switch restarts paging at 1. The old list stays on screen until mUIHandler
				// replaces the adapter.
				mCurPageCode = 1;
				if (checkNet()) {
					hiddenNoData();
					showLoading();
					loadingData();
				} else {
					showNoNetwork();
				}
				break;
			case R.id.collectionBtn:
				isInformation = false;
				mInformationRtn.setChecked(false);
				mCollectionRtn.setChecked(true);
				mCurPageCode = 1;
				if (checkNet()) {
					hiddenNoData();
					showLoading();
					loadingData();
				} else {
					showNoNetwork();
				}
				break;
			// Writes true or false for indexes 0 to size-1 into the adapter classes' static
			// isSelected maps, then refreshes the current adapter so the rows redraw their marks.
			case R.id.selectBtn:
				if (!isSelect) {
					if (!isInformation) {
						for (int i = 0; i < activityInfos.size(); i++) {
							ActivityAdapter.isSelected.put(i, true);
						}
						activityAdapter.notifyDataSetChanged();
					} else {
						for (int i = 0; i < mInformationList.size(); i++) {
							MyInformationAdapter.isSelected.put(i, true);
						}
						informationAdapter.notifyDataSetChanged();
					}
					isSelect = true;
				} else {
					isSelect = false;
					if (!isInformation) {
						for (int i = 0; i < activityInfos.size(); i++) {
							ActivityAdapter.isSelected.put(i, false);
						}
						activityAdapter.notifyDataSetChanged();
					} else {
						for (int i = 0; i < mInformationList.size(); i++) {
							MyInformationAdapter.isSelected.put(i, false);
						}
						informationAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.left1:
				finish();
				break;
			default:
				break;
			}
		}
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
