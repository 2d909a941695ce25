/*
 * Shows the outcome of a draw passed in through the launching Intent and lets the user share a
 * message about it. onCreate binds the views, starts a worker thread that fetches the share text
 * and link into inform and urlStr, fills either the draw-number row or the prize panel from the
 * "result" extra, and builds the share dialog entries. The share button opens that dialog; its
 * Weibo entry opens the send screen at once when a stored token is valid, or runs authorization
 * first, whose listener saves the token and then opens the same screen. The SMS and Weibo paths
 * read inform and urlStr only at click time, so a click before the fetch finishes sends just the
 * empty defaults joined by a space.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrania.entity.DialogItem;
import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.valrania.util.ImageDownloader;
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

/**
 * 获奖页面
 *
 */
public class ThanksgivingActivity extends Activity {

	private static final String TAG = null;
	/** 奖项等级 */
	TextView awardsLevel;
	/** 奖品名称 */
	TextView tv1;
	/** 奖品说明 */
	TextView tv2;
	/** 中奖号码 */
	TextView tv3;
	/** 中奖号码 */
	TextView num;
	/** 中奖详情区布局 */
	LinearLayout tv_linear;
	/**
	 * Bound to R.id.tv_linear and made visible in onCreate; this is a different view from
	 * tv_linear, which is bound to R.id.tv_linear1.
	 */
	LinearLayout tv_lin;
	/** 中奖详情区布局 */
	RelativeLayout tv_rela;
	/** 中奖详情按钮 */
	Button details;
	/** 返回按钮 */
	Button mBackBtn;
	/**参与按钮*/
	Button mParticipateBtn;
	/** 分享按钮 */
	Button mShareBtn;
	TextView mTitleTxt;
	
	/**
	 * Share dialog entries in display order: title, Weibo, SMS, cancel; built once at the end of
	 * onCreate and passed to Tools.createCustomDialog on every share click.
	 */
	ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	/** 图片加载引用 */
	ImageDownloader imageDownloader;
	/** 奖品图片 */
	ImageView jiangxiangimg;
	/** 微博客户端接口 */
	private Weibo mWeibo;

	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

	public static Oauth2AccessToken accessToken;// 用户信息对象

	/** 分享链接和分享文字，加载前或加载失败时为空，分享时不出现 "null" */
	String urlStr = "";
	/**
	 * Written by the worker thread in requestShareInfo and read on the main thread by the share
	 * entries; stays "" unless the server answers with result "1".
	 */
	String inform = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thanksgiving);
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		OAuthV2Client.getQHttpClient().shutdownConnection();
		Intent data = getIntent();
		// 实例化图片加载
		imageDownloader = new ImageDownloader(this);
		
		// 获得返回按钮
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
	
		mShareBtn = (Button) findViewById(R.id.shareBtn);
		jiangxiangimg = (ImageView) findViewById(R.id.jiangxiangimg);
		// 奖项等级
		awardsLevel = (TextView) findViewById(R.id.awards_level);
		tv_lin = (LinearLayout) findViewById(R.id.tv_linear);
		tv_lin.setVisibility(View.VISIBLE);

		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("感恩回馈");
		
		// 奖品名称
		tv1 = (TextView) findViewById(R.id.tv1);
		// 奖品说明
		tv2 = (TextView) findViewById(R.id.tv2);
		// 中奖号码
		tv3 = (TextView) findViewById(R.id.tv3);
		// 中奖号码
		num = (TextView) findViewById(R.id.num);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear1);
		tv_rela = (RelativeLayout) findViewById(R.id.tv_Rela);

		mShareBtn.setOnClickListener(new mOnClickListener());

		mBackBtn.setOnClickListener(new mOnClickListener());
		// 详情
		details = (Button) findViewById(R.id.details);
		details.setOnClickListener(new mOnClickListener());

		// 请求分享信息（在子线程中请求，设备不允许在主线程访问网络）
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestShareInfo();
			}
		}).start();
		if (data != null) {

			// "2" shows only the draw-number row and "1" the prize panel; any other value, or no
			// "result" extra, changes neither panel. A missing "drawno" is concatenated as text,
			// giving "中奖号码:null".
			if ("2".equals(data.getStringExtra("result"))) {
				tv_linear.setVisibility(View.VISIBLE);
				num.setText("中奖号码:" + data.getStringExtra("drawno"));
			} else if ("1".equals(data.getStringExtra("result"))) { // 获奖
				tv_rela.setVisibility(View.VISIBLE);
				// 下载图像
				imageDownloader.download(data.getStringExtra("url"), jiangxiangimg);
				// 奖项等级
				awardsLevel.setText(data.getStringExtra("prizetype"));
				// 奖品名称
				tv1.setText(data.getStringExtra("prizename"));
				// 奖品说明
				tv2.setText(data.getStringExtra("prizeexplain"));
				// 中奖号码
				tv3.setText("中奖号码:" + data.getStringExtra("drawno"));
			}
		}
		
		
		// 分享数据初始化
		mItems.add(new DialogItem(R.string.title, R.layout.custom_dialog_title));
		// 新浪微博
		mItems.add(new DialogItem(R.string.sina, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				shareSinaWB();
			}
		});
		// 短信
		mItems.add(new DialogItem(R.string.smsShare, R.layout.custom_dialog_cancel) {
			@Override
			public void onClick() {
				// An "smsto:" URI with no number opens the SMS composer with an empty recipient,
				// so the user picks who receives the prefilled body.
				Uri smsToUri = Uri.parse("smsto:");
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				// With inform "Join now" and urlStr "x.y/z" the body is "Join now x.y/z"; before
				// the fetch succeeds it is a single space.
				sendIntent.putExtra("sms_body", inform + " " + urlStr);
				startActivity(sendIntent);
			}
		});
		// 取消
		mItems.add(new DialogItem(R.string.cancel, R.layout.custom_dialog_cancel));

		

	}

	class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.left1: // 返回
				finish();
				break;
			case R.id.shareBtn: // 分享
				// The same mItems list is passed on each click, so the entries are built only
				// once.
				Tools.createCustomDialog(ThanksgivingActivity.this, mItems, R.style.CustomDialogNew);
				break;
			case R.id.details: // 详情
				Intent intent = null;
				// The "islogin" flag picks the target: when it is true, the winning-record screen
				// gets the stored "userid" (default ""); when it is false, the login screen opens
				// instead.
				if (Cfg.loadBool(ThanksgivingActivity.this, "islogin", false)) {
					intent = new Intent(ThanksgivingActivity.this, WinningRecordActivity.class);
					intent.putExtra("userid", Cfg.loadStr(ThanksgivingActivity.this, "userid", ""));
				} else {
					intent = new Intent(ThanksgivingActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				break;
				
			}
		}
	}

	/**
	 * 微博分享
	 */
	private void shareSinaWB() {
		// The saved token is reread into ShareActivity's static field on every share, so an
		// expired token sends the user through authorization again.
		ShareActivity.accessToken = AccessTokenKeeper.readAccessToken(ThanksgivingActivity.this);
		if (ShareActivity.accessToken.isSessionValid()) {
			Weibo.isWifi = Utility.isWifi(ThanksgivingActivity.this);

			try {
				Class sso = Class.forName("com.weibo.sdk.android.api.WeiboAPI");

			} catch (ClassNotFoundException e) {
				Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
			}

			ActivityInvokeAPI.openSendWeibo(ThanksgivingActivity.this, inform + " " + urlStr);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			java.util.Date date = new java.util.Date(ShareActivity.accessToken.getExpiresTime());
			String expiresString = sdf.format(date);
		} else {

			// The outcome arrives asynchronously in AuthDialogListener; this method returns before
			// the user finishes the dialog.
			mWeibo.authorize(ThanksgivingActivity.this, new AuthDialogListener());

		}
	}

	/**
	 * 新浪授权
	 * 
	 *
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The token is built from "access_token" and "expires_in"; when it is not valid,
			// nothing is saved, no send screen opens and no message is shown. The "uid" value is
			// read but not used further.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			ShareActivity.accessToken = new Oauth2AccessToken(token, expires_in);

			if (ShareActivity.accessToken.isSessionValid()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				java.util.Date date = new java.util.Date(ShareActivity.accessToken.getExpiresTime());
				String expiresString = sdf.format(date);

				try {
					Class sso = Class.forName("com.weibo.sdk.android.api.WeiboAPI");

				} catch (ClassNotFoundException e) {
					Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
				}

				// The token is saved before the send screen opens, so the next share finds a valid
				// token and skips authorization.
				AccessTokenKeeper.keepAccessToken(ThanksgivingActivity.this, ShareActivity.accessToken);
				ActivityInvokeAPI.openSendWeibo(ThanksgivingActivity.this, inform + " " + urlStr);

			}

		}

		@Override
		public void onError(WeiboDialogError e) {
			// Error, cancel and exception each end with a long toast and open no send screen.
			Toast.makeText(ThanksgivingActivity.this.getApplicationContext(), "Auth error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();

		}

		@Override
		public void onCancel() {
			Toast.makeText(ThanksgivingActivity.this.getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ThanksgivingActivity.this.getApplicationContext(), "Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * 请求分享信息
	 */
	private void requestShareInfo() {
		// The body is the JSON form of these two entries, sent to the same endpoint that
		// UpdatePwdActivity posts to.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "shareinform");
		params.put("id", 1);
		try {
			String result = HttpUtil.httpPost1("http://api.example/Default.aspx", HttpUtil.toJSONString(params));
			String json = HttpUtil.resolveJson(result, "result");
			// Only "1" copies url and inform into the fields. A "2" or any other value, and any
			// exception, which is only printed, leaves both fields as they were.
			if ("1".equals(json)) {
				urlStr = HttpUtil.resolveJson(result, "url");
				inform = HttpUtil.resolveJson(result, "inform");
			} else if ("2".equals(json)) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This call is paired with the one in onPause so the analytics library can track each
		// visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
