/*
 * Builds the appearance detail screen. It turns on the text title bar and back button of
 * appearance_main and fills the title from the launching Intent. It hands the picture URL to a new
 * ImageDownloader for imageView. The back button only finishes the activity.
 */
package com.valrania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.util.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

/**
 * One appearance item: extra "app" is its text, shown as the title, and "imgurl" its picture.
 */
public class AppearanceActivity extends Activity {
	Button mBackBtn;
	TextView mTitleTxt;
	LinearLayout tv_linear;
	ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appearance_main);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText(getIntent().getStringExtra("app"));
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mImageView = (ImageView) findViewById(R.id.imageView);
		new ImageDownloader(this).download(getIntent().getStringExtra("imgurl"), mImageView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng's MobclickAgent counts a session from each onResume to the matching onPause of the
		// same activity, so the two calls must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
