/*
 * Shows one news item passed in the launching intent and lets the user share or collect it.
 * onCreate fills the title and date from that item. If the network is up, loadingData then starts
 * a worker that waits two seconds, fetches the share link into urlStr and messages handler.
 * Handler loads the item's page into the WebView on the main thread and hides the loading panel.
 * The share button opens a dialog built from mItems, whose Weibo and SMS rows both send the title
 * plus urlStr, and the collect button posts a favourite request when the saved "islogin" flag is
 * set, otherwise opening LoginActivity.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrania.entity.DialogItem;
import com.valrania.entity.MyInformation;
import com.valrania.http.CheckNetState;
import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.valrania.util.MyToast;
import com.valrania.util.Tools;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.ActivityInvokeAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class InfromationDetailActivity extends Activity {
	WebView mWebView;
	/** The share link; empty until the share info has loaded, so a share never says "null". */
	String urlStr = "";
	MyInformation information;
	private static final String TAG = null;
	// 新浪微博分享
	private Weibo mWeibo;
	// 新浪微博第三方登录授权key
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	// 应用的回调页
	private static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

	/**
	 * Static, so one token is shared by every instance; shareSinaWB reloads it from storage and
	 * AuthDialogListener replaces it after a new authorization.
	 */
	public static Oauth2AccessToken accessToken;
	/**
	 * Dialog rows in display order: title, Weibo, SMS, cancel; only the Weibo and SMS rows
	 * override onClick, so the other two carry no action of their own.
	 */
	ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	Button mBackBtn, mShareBtn, mCollectBtn;
	LinearLayout tv_linear;// 标题显示
	TextView date;// 日期
	TextView mTitleTxt;
	TextView mInfromationtitle;
	LinearLayout linLoading, noNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_detail);
		// The client built here is used only when no valid stored token exists and authorization
		// has to run.
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		OAuthV2Client.getQHttpClient().shutdownConnection();
		Intent data = getIntent();

		mInfromationtitle = (TextView) findViewById(R.id.infromationtitle1);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("资讯详情");

		date = (TextView) findViewById(R.id.date);

		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new mOnClickListener());
		linLoading = (LinearLayout) findViewById(R.id.loding);

		noNetwork = (LinearLayout) findViewById(R.id.no_network);
		noNetwork.setOnClickListener(new mOnClickListener());

		mWebView = (WebView) findViewById(R.id.mWebView);
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 背景透明
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持JS
		// 设置滚动条的样式：滚动条在WebView外侧，预留空白位置
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

		mShareBtn = (Button) findViewById(R.id.shareBtn);
		mShareBtn.setOnClickListener(new mOnClickListener());
		mCollectBtn = (Button) findViewById(R.id.collectBtn);
		mCollectBtn.setOnClickListener(new mOnClickListener());

		if (data != null) {
			// The item arrives as a serializable extra under the key "imformation"; the share
			// texts, the collect request and handler all read this field later.
			information = (MyInformation) data.getSerializableExtra("imformation");
			mInfromationtitle.setText(information.getTitle());
			date.setText(information.getDatatime());
		}

		// The same network check recurs in the no_network click, so tapping that panel retries the
		// load.
		if (CheckNetState.NetState(this)) {
			linLoading.setVisibility(View.VISIBLE);
			loadingData();
			noNetwork.setVisibility(View.GONE);

		} else {
			noNetwork.setVisibility(View.VISIBLE);
		}

		// The order of these adds is the order of rows in the share dialog.
		mItems.add(new DialogItem(R.string.title,
				R.layout.custom_dialog_title));
		mItems.add(new DialogItem(R.string.sina,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				shareSinaWB();
			}
		});
		mItems.add(new DialogItem(R.string.smsShare,
				R.layout.custom_dialog_cancel) {
			@Override
			public void onClick() {
				// An "smsto:" URI with no number lets the user pick the recipient; the body is
				// title, a space, then urlStr, so a title "News" with no link yet gives "News ".
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", information.getTitle() + " "
						+ urlStr);
				startActivity(intent);

			}
		});
		mItems.add(new DialogItem(R.string.cancel,
				R.layout.custom_dialog_cancel));
	}

	/**
	 * Blocking post, called only from the loadingData worker thread; it sends cmd "shareinform"
	 * with id "1" and stores the reply's "url" only when "result" is "1", while any other result
	 * or any exception leaves urlStr as it was.
	 */
	private void requestShareInfo() {
		String result = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "shareinform");
		map.put("id", "1");
		try {
			result = HttpUtil
					.httpPost1("http://service.example/Default.aspx", HttpUtil.toJSONString(map));
			// 判断是否获取到分享链接
			if ("1".equals(HttpUtil.resolveJson(result, "result"))) {
				urlStr = HttpUtil.resolveJson(result, "url");
				// 存 Url。
			} else if ("2".equals(HttpUtil.resolveJson(result, "result"))) {
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 收藏资讯（在子线程中请求，设备不允许在主线程访问网络）
	private void collectionActivity() {
		// The map is final so the worker thread below can read it; the user id falls back to ""
		// when none was saved.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "addinfosc");
		map.put("userid", Cfg.loadStr(this, "userid", ""));
		map.put("infoid", information.getInfoid());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = HttpUtil.httpPost1("http://service.example/Default.aspx",
							HttpUtil.toJSONString(map));
					final String code = HttpUtil.resolveJson(result, "result");
					// The toast goes back to the main thread; codes 1, 0 and 2 map to success,
					// failure and already-collected, and any other code, or an exception, shows
					// nothing.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ("1".equals(code)) {
								MyToast.showShort(InfromationDetailActivity.this, "收藏成功");
							} else if ("0".equals(code)) {
								MyToast.showShort(InfromationDetailActivity.this, "操作失败");
							} else if ("2".equals(code)) {
								MyToast.showShort(InfromationDetailActivity.this, "已收藏");
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * One listener class serves every clickable view here and dispatches on the view id; it holds
	 * no state, so each registration's new instance behaves the same.
	 */
	class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.shareBtn:
				Tools.createCustomDialog(InfromationDetailActivity.this,
						mItems, R.style.CustomDialogNew);// 分享
				break;
			case R.id.collectBtn:
				// LoginActivity sets "islogin" to true after a successful login; until then the
				// default false sends the user to log in instead.
				if (Cfg.loadBool(InfromationDetailActivity.this, "islogin",
						false)) {
					collectionActivity();
				} else {
					intent = new Intent(InfromationDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.left1:
				finish();
				break;

			case R.id.no_network:
				if (CheckNetState.NetState(InfromationDetailActivity.this)) {
					linLoading.setVisibility(View.VISIBLE);
					loadingData();
					noNetwork.setVisibility(View.GONE);

				} else {
					noNetwork.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; the message's content is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Title and date are set again here, and the page loads from the item's URL only once
			// the share request has finished.
			if (information != null) {
				mInfromationtitle.setText(information.getTitle());
				date.setText(information.getDatatime());
				mWebView.loadUrl(information.getUrl());// 加载网址
			}
			linLoading.setVisibility(View.GONE);

		}

	};

	public void loadingData() {

		// Steps run in this order: a two-second pause, the share-link request, then the handler
		// message, so the share link is in place before the page appears; an interrupted sleep
		// goes straight on to the request.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Looper.prepare();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				linLoading.setVisibility(View.VISIBLE);
				requestShareInfo();
				
				handler.sendEmptyMessage(0);
				
				

			}
		});
		thread.start();

	}

	// 分享
	private void shareSinaWB() {
		// A valid stored token opens the send screen at once; otherwise authorization runs and its
		// listener opens the same screen with the same text.
		accessToken = AccessTokenKeeper.readAccessToken(this);
		if (accessToken.isSessionValid()) {
			Weibo.isWifi = Utility.isWifi(this);
			try {
				Class sso = Class.forName("com.weibo.sdk.android.api.WeiboAPI");
			} catch (ClassNotFoundException e) {
				Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
			}
			ActivityInvokeAPI.openSendWeibo(InfromationDetailActivity.this,
					information.getTitle() + " " + urlStr);
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			String date = format.format(new Date(accessToken.getExpiresTime()));
		} else {
			mWeibo.authorize(this, new AuthDialogListener());
		}
	}

	class AuthDialogListener implements WeiboAuthListener {

		/**
		 * Builds a token from the "access_token" and "expires_in" values; only a valid one is
		 * saved through AccessTokenKeeper, letting the next share skip authorization, and then the
		 * send screen opens, while an invalid token ends the flow silently.
		 */
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uId = values.getString("uid");

			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				String date = format.format(new Date(accessToken
						.getExpiresTime()));

				try {
					Class sso = Class
							.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
				}

				AccessTokenKeeper
						.keepAccessToken(InfromationDetailActivity.this,
								accessToken);

				ActivityInvokeAPI.openSendWeibo(
						InfromationDetailActivity.this, information.getTitle()
								+ " " + urlStr);
			}
		}

		/**
		 * Each failure path shows a long toast and nothing else; the user taps share again to
		 * retry.
		 */
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * The analytics agent gets a resume here and a matching pause in onPause.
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
