/*
 * Shows the detail screen for one activity, taken from an Activitys object that the launching
 * Intent carries under "activity"; onCreate copies its fields into plain strings. When the network
 * is reachable, loadingData starts a background thread that waits two seconds, fetches the share
 * link into urlStr, then messages the handler, which fills the text views, loads the detail page
 * and hides the loading panel. Every button shares one click listener. Participate and collect
 * post to the server on their own threads and report the result code as a toast, and share opens a
 * dialog built from mItems.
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
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrania.entity.Activitys;
import com.valrania.entity.DialogItem;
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
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.Utility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NewestDetailActivity extends Activity implements RequestListener{
	
	private static final String TAG = null;
	LinearLayout tv_lear;
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";// 替换为开发者的appkey
	private static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
	WebView mWebView;
	Button mBackBtn,mParticipateBtn,mShareBtn,mCollectBtn;
	TextView activityTitle,activityDate,mAddressTxt,mTypeName,mTitleTxt;//活动名，活动日期，活动地点，活动类型，标题
	TextView mshoucangTxt,mCanyuTxt;//收藏人数,参与人数
	int h,w;
	
    /**
     * Static, so a token read or obtained by one instance is seen by every instance of this
     * screen; shareSinaWB reloads it from storage on each share, and AuthDialogListener replaces
     * it after a fresh login.
     */
    public static Oauth2AccessToken accessToken;  
    private Weibo  mWeibo;  
    /**
     * Share dialog entries in display order: a title row, the Weibo and SMS actions, then a cancel
     * row; built once at the end of onCreate and handed to Tools.createCustomDialog on every share
     * tap.
     */
    ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();	
    String actid;
    LinearLayout linLoading,noNetwork;	
    Activitys activityInfo;
    String name;//活动名称
    String time;//活动时间
    String url;//详细信息url
    String shoucang;//收藏人数
    String canyu;//参与人数
    String typename;//活动类型
    String address;//活动地址
    /**
     * requestShareInfo assigns it on the loader thread, and only when the server's result is "1";
     * otherwise shares send the title, a space and an empty link.
     */
    String urlStr = "";//分享链接，加载前为空，分享时不出现 "null"
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_detail_activity);
		
		Cfg.init(this);
    	mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL); 
    	OAuthV2Client.getQHttpClient().shutdownConnection();
    	
    	Intent data = getIntent();
    	if (data != null) {
    		activityInfo = (Activitys) data.getSerializableExtra("activity");
    		actid = activityInfo.getActid();//活动编号
    		name = activityInfo.getTitle();//活动名称
    		time = activityInfo.getTime();//活动时间
    		url = activityInfo.getWeburl();//详细信息url
    		canyu = activityInfo.getJoinno();//参与人数
    		shoucang = activityInfo.getCollno();//收藏人数
    		typename = activityInfo.getActtype();//活动类型
    		address = activityInfo.getAddress();//活动地址
    	}
    	
    	mTitleTxt = (TextView)findViewById(R.id.text);
    	mTitleTxt.setText("活动详情");
    	
    	activityTitle = (TextView)findViewById(R.id.activitytitle1);
    	activityDate = (TextView)findViewById(R.id.activitydate);
    	
    	mParticipateBtn = (Button)findViewById(R.id.participateBtn);
    	linLoading = (LinearLayout)findViewById(R.id.loding);
    	noNetwork = (LinearLayout)findViewById(R.id.no_network);
    	// Each view gets its own mOnClickListener instance, but they hold no state, because the
    	// listener only switches on the clicked view's id.
    	noNetwork.setOnClickListener(new mOnClickListener());
    	tv_lear = (LinearLayout)findViewById(R.id.tv_linear);

		tv_lear.setVisibility(View.VISIBLE);
    	mCollectBtn = (Button)findViewById(R.id.collectBtn);
    	mParticipateBtn.setOnClickListener(new mOnClickListener());
    	mCollectBtn.setOnClickListener(new mOnClickListener());
    	mBackBtn = (Button)findViewById(R.id.left1);
    	mBackBtn.setVisibility(View.VISIBLE);
    	mShareBtn = (Button)findViewById(R.id.shareBtn);//分享
    	mShareBtn.setOnClickListener(new mOnClickListener());
    	mBackBtn.setOnClickListener(new mOnClickListener());
    	
    	mshoucangTxt = (TextView)findViewById(R.id.shoucangnum);
    	mCanyuTxt = (TextView)findViewById(R.id.canyunum);
    	mTypeName = (TextView)findViewById(R.id.typename);
    	mAddressTxt = (TextView)findViewById(R.id.address);
    	
    	mWebView = (WebView)findViewById(R.id.activityWebView);
    	mWebView.setBackgroundColor(Color.TRANSPARENT);
    	mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Same reachability check and panel switching as the no_network case in mOnClickListener,
        // so tapping the offline panel later repeats exactly this start-up path.
        if (CheckNetState.NetState(this)) {
			linLoading.setVisibility(View.VISIBLE);
			loadingData();
			noNetwork.setVisibility(View.GONE);
		} else {
			noNetwork.setVisibility(View.VISIBLE);
		}
    	
        // Only the Weibo and SMS items override onClick; the title and cancel rows keep
        // DialogItem's own behaviour.
        mItems.add(new DialogItem(R.string.title, R.layout.custom_dialog_title));
        mItems.add(new DialogItem(R.string.sina, R.layout.custom_dialog_normal){
			@Override
			public void onClick() {
				shareSinaWB();	
				
			}
        });  
        mItems.add(new DialogItem(R.string.smsShare, R.layout.custom_dialog_cancel){
			@Override
			public void onClick() {
				// An smsto: URI with no number opens the messaging compose screen with the
				// recipient blank and the sms_body extra as the prefilled text.
				Uri smsToUri = Uri.parse("smsto:");
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", name + " " + urlStr);
				startActivity(mIntent);
			}
        }); 
        mItems.add(new DialogItem(R.string.cancel, R.layout.custom_dialog_cancel));	
	}	
	
	
	/**
	 * The two-second pause runs before the share request, so the details appear no sooner than two
	 * seconds after this call, even when the server answers at once.
	 */
	public void loadingData() {// 加载线程
		Thread loadingThread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
					Looper.prepare();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				// Runs here, off the main thread, because the HTTP post blocks until the server
				// replies.
				requestShareInfo();
		    	linLoading.setVisibility(View.VISIBLE);
				// Sent whether or not requestShareInfo got a link, so the page still fills in when
				// the share request fails.
				handler.sendEmptyMessage(0);
			}
		});
		loadingThread.start();
	}
	
	/**
	 * Created as a field, so it is bound to the main thread that constructs the activity, which is
	 * where these view updates must run; msg.what is ignored and every field is repainted on each
	 * message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activityTitle.setText(name);
			activityDate.setText(time);
			mWebView.loadUrl(url);
			mshoucangTxt.setText(shoucang);
			mCanyuTxt.setText(canyu);
			mTypeName.setText(typename);
			mAddressTxt.setText(address);
    		linLoading.setVisibility(View.GONE);
		}
	};

	
	
		//请求分享信息
		private void requestShareInfo() {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cmd", "shareinform");
			map.put("id", 1);
			String json;
			String result = null;
			try {
				json = HttpUtil.toJSONString(map);
				result = HttpUtil.httpPost1("http://app.example/Default.aspx", json);
				// The body is the JSON form of the map, asking for command "shareinform" with id
				// 1; a result of "2" or any other value leaves urlStr unchanged.
				if ("1".equals(HttpUtil.resolveJson(result, "result"))) {
					urlStr = HttpUtil.resolveJson(result, "url");
				} else if ("2".equals(HttpUtil.resolveJson(result, "result"))) {
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	
	
	
	//参与活动（在子线程中请求，设备不允许在主线程访问网络）
	private void participateActivity(){
		// The map is built on the calling thread from the stored userid (empty string if none
		// saved) and the actid from the Intent; only the post and parsing run on the new thread.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "actadd");
		map.put("userid", Cfg.loadStr(this, "userid", ""));
		map.put("actid", actid);
		new Thread(new Runnable() {
			public void run() {
				String json;
				String result = null;
				try {
					json = HttpUtil.toJSONString(map);
					result = HttpUtil.httpPost1("http://app.example/Default.aspx", json);
					final String code = HttpUtil.resolveJson(result, "result");
					// The toast has to be shown on the main thread, so only this step goes back
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							// Any code other than 1, 0 or 2, including a missing one, shows
							// nothing; an exception also ends the thread without a toast.
							if ("1".equals(code)) {
								MyToast.showShort(NewestDetailActivity.this, "参与成功");
							} else if ("0".equals(code)){
								MyToast.showShort(NewestDetailActivity.this, "操作失败");
							} else if ("2".equals(code)) {
								MyToast.showShort(NewestDetailActivity.this, "已参与");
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
	
	//收藏活动（在子线程中请求，设备不允许在主线程访问网络）
	private void collectionActivity(){
		// Same flow as participateActivity, but with command actsc; here codes 1, 0 and 2 mean
		// saved, failed and already saved.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "actsc");
		map.put("userid", Cfg.loadStr(this, "userid", ""));
		map.put("actid", actid);
		new Thread(new Runnable() {
			public void run() {
				String json;
				String result = null;
				try {
					json = HttpUtil.toJSONString(map);
					result = HttpUtil.httpPost1("http://app.example/Default.aspx", json);
					final String code = HttpUtil.resolveJson(result, "result");
					runOnUiThread(new Runnable() {
						public void run() {
							if ("1".equals(code)) {
								MyToast.showShort(NewestDetailActivity.this, "收藏成功");
							} else if ("0".equals(code)){
								MyToast.showShort(NewestDetailActivity.this, "操作失败");
							} else if ("2".equals(code)) {
								MyToast.showShort(NewestDetailActivity.this, "已收藏");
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
    * With a valid saved token, the Weibo compose screen opens at once; otherwise the authorization
    * dialog runs, and AuthDialogListener opens the same screen after login. Example: name "Hike"
    * with urlStr still "" gives the text "Hike ".
    */
   private void shareSinaWB(){
	   accessToken = AccessTokenKeeper.readAccessToken(this); 
		//从SharedPreferences中读取上次已保存好 AccessToken等信息，
		//第一次启动本应用，AccessToken不可用
		if (accessToken.isSessionValid()) {
			Weibo.isWifi = Utility.isWifi(this);
			try {
				Class sdkClass = Class.forName("com.weibo.sdk.android.api.WeiboAPI");
			} catch (ClassNotFoundException e) {
				Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
			}
			ActivityInvokeAPI.openSendWeibo(this, name + " " + urlStr);
			
			String date = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss").
			       format(new Date(accessToken.getExpiresTime()));
		} else {
			//启动认证Dialog
			mWeibo.authorize(this, new AuthDialogListener());
		}
   }
   
   //微博分享认证Dialog
   class AuthDialogListener implements WeiboAuthListener {

	    /**
	     * Builds a token from the access_token and expires_in strings in the returned bundle. Only
	     * a valid token is saved through AccessTokenKeeper, which lets the next shareSinaWB skip
	     * the login, and then the compose screen opens; an invalid token is dropped with no
	     * message.
	     */
	    public void onComplete(Bundle values) {
		        String token = values.getString("access_token");
		        String expires_in = values.getString("expires_in");
		        String userid = values.getString("uid");
		        accessToken = new Oauth2AccessToken(token, expires_in);
		        if (accessToken.isSessionValid()) {
			            String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss") 
			                    .format(new java.util.Date(accessToken.getExpiresTime()));
			            try {
			                Class sdkClass = Class.forName("com.weibo.sdk.android.api.WeiboAPI");
			            } catch (ClassNotFoundException e) {
			                Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
			            }
			            AccessTokenKeeper.keepAccessToken(NewestDetailActivity.this, accessToken);
			            ActivityInvokeAPI.openSendWeibo(NewestDetailActivity.this, name + " " + urlStr);
			        }		          
		    }
		 
		    /**
		     * Each failure callback only shows a long toast; the share is not retried, so the user
		     * must tap share again.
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
			                "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		    }
   }

	/**
	 * Switches on the clicked view's id, so one class serves the offline panel, back, participate,
	 * share and collect; any other id falls to default and does nothing.
	 */
	class mOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_network: //网络加载失败时由用户控制重新加载
				if (CheckNetState.NetState(NewestDetailActivity.this)) {
					linLoading.setVisibility(View.VISIBLE);
					loadingData();
					noNetwork.setVisibility(View.GONE);
				} else {
					noNetwork.setVisibility(View.VISIBLE);
				}
				break;
			
			case R.id.left1:
				finish();
				break;
				
			case R.id.participateBtn://参与活动按钮
				
				// Reads the stored islogin flag, false by default; when it is false the login
				// screen opens instead, and the action does not resume after login, so the user
				// has to tap again.
				if (Cfg.loadBool(NewestDetailActivity.this, "islogin", false)) {
					//参与活动
					participateActivity();
				} else {
					Intent intent = new Intent(NewestDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				
				break;
				
			case R.id.shareBtn://分享按钮
				// Each tap builds a new dialog from the same mItems list, so its entries read name
				// and urlStr as they stand at click time.
				Tools.createCustomDialog(NewestDetailActivity.this, mItems, R.style.CustomDialogNew);
				break;
				
			case R.id.collectBtn://收藏活动按钮
				
				if (Cfg.loadBool(NewestDetailActivity.this, "islogin", false)) {
					//收藏活动
					collectionActivity();
				} else {
					Intent intent1 = new Intent(NewestDetailActivity.this, LoginActivity.class);
					startActivity(intent1);
				}
				
				break;
				
			default:
				break;
			}
		}
		
		
		
	}
	
	
	@Override
	public void onComplete(String arg0) {
		
	}


	@Override
	public void onError(WeiboException arg0) {
		
	}


	@Override
	public void onIOException(IOException arg0) {
		
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with MobclickAgent.onPause below, so the analytics library records each visit to
	    // this screen from resume to pause.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
  

}
