/*
 * Shows one prize passed in as a serializable "list" extra: its level as the screen title, its
 * name, its description and its downloaded image. The participate button opens the shake screen
 * for a logged-in user and the login screen for anyone else, and back closes the screen.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.entity.Prize;
import com.valrania.util.Cfg;
import com.valrania.util.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

public class RulesActivity extends Activity {
	Button mShakeBtn,mBackBtn;
	TextView tv1,title,name;
	ImageView imageview;
	ImageDownloader imageDownloader;
	LinearLayout tv_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules);
		imageDownloader = new ImageDownloader(this);
		mBackBtn = (Button)findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		tv_linear = (LinearLayout)findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		title = (TextView)findViewById(R.id.text);
		name = (TextView)findViewById(R.id.awards_level);
		imageview=(ImageView)findViewById(R.id.jiangxiangimg);
		tv1 = (TextView)findViewById(R.id.tv1);
		mShakeBtn = (Button)findViewById(R.id.participateBtn);
		mShakeBtn.setOnClickListener(new mOnClickListener());
		mBackBtn.setOnClickListener(new mOnClickListener());
		// The extra holds a single Prize. If it is absent, the views keep their layout text and no
		// image is requested.
		Prize list=(Prize) getIntent().getSerializableExtra("list");
		if(null!=list)
		{
			title.setText(list.getLevel());
			tv1.setText(list.getPrizeexplain());
			name.setText(list.getPrizename());
			// ImageDownloader is built in onCreate and loads the prize's URL into the image view.
			imageDownloader.download(list.getUrl(),imageview);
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
	class mOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left1:
					RulesActivity.this.finish();
					break;
				case R.id.participateBtn:
					// The "islogin" flag defaults to false, so a user with no saved flag is sent
					// to login.
					if(Cfg.loadBool(RulesActivity.this, "islogin", false)){
						Intent intent = new Intent(RulesActivity.this, ShakeActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(RulesActivity.this, LoginActivity.class);
						startActivity(intent);
					}
					break;
				default:
					break;
			}
		}
	}
}
