/*
 * Lists video titles for the car type in the intent and opens a tapped video through an
 * ACTION_VIEW intent, which leaves the choice of app to the system. A worker thread fetches the
 * list. The main thread stores it in videos and builds one row per video. onItemClick later looks
 * the video up by the row's position. Rows are built in list order, so a row's position is its
 * index in videos.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valrania.entity.Video;
import com.valrania.http.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频: the videos of the model in extra "cartype". A tap plays the video in a player app.
 */
public class VideoActivity extends Activity implements AdapterView.OnItemClickListener {
	Button mBackBtn;
	TextView mTitleTxt;
	LinearLayout tv_linear, noData;
	ListView mListView;
	/**
	 * Set on the main thread once loading ends. Row positions index into it, so it must stay the
	 * list the adapter was built from.
	 */
	List<Video> videos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("视频");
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
		noData = (LinearLayout) findViewById(R.id.no_data);
		// a device refuses the network on the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Video> list = requestService(getIntent().getStringExtra("cartype"));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Assigned on the main thread, so onItemClick, which also runs there, sees
						// the loaded list.
						videos = list;
						if (videos == null) {
							noData.setVisibility(View.VISIBLE);
							return;
						}
						// SimpleAdapter takes one map per row; the "title" key is bound to
						// R.id.title in video_item.
						List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
						for (Video video : videos) {
							Map<String, String> row = new HashMap<String, String>();
							row.put("title", video.getTitle());
							rows.add(row);
						}
						mListView.setAdapter(new SimpleAdapter(VideoActivity.this, rows, R.layout.video_item,
								new String[] { "title" }, new int[] { R.id.title }));
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uri.parse takes the video's url as given. A tap needs videos to be loaded, and that
		// holds because rows exist only after it is set.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videos.get(position).getUrl())));
	}

	/** Posts cmd "videolist"; null unless the result is "1". */
	private List<Video> requestService(String cartype) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "videolist");
		map.put("cartype", cartype);
		String data = HttpUtil.postForData(map);
		return data == null ? null : HttpUtil.parseVideoList(data);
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
