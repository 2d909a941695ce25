/*
 * Lets the user choose a city from R.array.citys_china in one of three ways: tap a list row, tap
 * the row showing the saved city, or type a name and search. Every path ends in backData, which
 * stores the name in Cfg under "city", sets result code 1 and finishes. The back button finishes
 * without a result, so a caller receives null data and keeps its earlier choice.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrania.adapter.CityListAdapter;
import com.valrania.util.Cfg;
import com.umeng.analytics.MobclickAgent;

/***
 * 选择城市
 */
public class SelectCityActivity extends Activity implements 
		AdapterView.OnItemClickListener,View.OnClickListener{	
	TextView mCurrentLocateCityName;
	ListView mListView;
	ImageView left,mCitySearch;
	String[] citys_china;
	AutoCompleteTextView autoCompleteTextView;
	RelativeLayout layout;
	TextView mSwitchCity;
	Button mBackBtn;
	TextView mTitleTxt;
	LinearLayout tv_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		tv_linear = (LinearLayout)findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView)findViewById(R.id.text);
		mTitleTxt.setText("定位城市");
		mListView = (ListView) findViewById(R.id.lv_hotCity);
		// The same array feeds both the list and the autocomplete, so a list position indexes
		// citys_china directly.
		citys_china = getResources().getStringArray(R.array.citys_china);
		mListView.setAdapter(new CityListAdapter(this,citys_china));
		mListView.setOnItemClickListener(this);
		mCitySearch = (ImageView)findViewById(R.id.city_search);
		mCitySearch.setOnClickListener(this);
		mBackBtn = (Button)findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new mOnClickListener());
		
		mCurrentLocateCityName = (TextView) findViewById(R.id.tv_currentLocateCityName);
		// Shows the last city saved by backData. With nothing saved, the row keeps its layout
		// text, and tapping it returns that text as the city.
		String savedCity = Cfg.loadStr(this, "city", "");
		if (!"".equals(savedCity)) {
			mCurrentLocateCityName.setText(savedCity);
		}
		layout=(RelativeLayout)findViewById(R.id.rl_locateCity);
		layout.setOnClickListener(this);
		ArrayAdapter<String> av = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, citys_china);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.act_searchCity);
		autoCompleteTextView.setAdapter(av);
	}
	boolean isListed = false;
	/**
	 * Compares the trimmed input with each entry exactly, so a name with surrounding spaces still
	 * matches, but a partial name does not.
	 */
	private boolean isListedCity(){
		for (int i = 0; i < citys_china.length; i++) {
			if (autoCompleteTextView.getText().toString().trim()
					.equals(citys_china[i])) {
				isListed = true;
				break;
			}
		}
		return isListed;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		backData(citys_china[position]);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_locateCity:
			backData(mCurrentLocateCityName.getText().toString());
			break;
		case R.id.city_search:
			// Empty input gets its own message before the list lookup runs.
			if(autoCompleteTextView.getText() == null || "".equals(autoCompleteTextView.getText().toString())){
				Toast.makeText(this,"请输入要查询的关键字", Toast.LENGTH_SHORT).show();
			}else if(!isListedCity()){
				Toast.makeText(this,"没有找到您输入的城市", Toast.LENGTH_SHORT).show();
			}else{
				// Trimmed the same way as in the lookup, so the returned name equals the array
				// entry.
				backData(autoCompleteTextView.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The name goes both into the "result" extra and into Cfg. ReserveTestdriveActivity reads it
	 * from Cfg and only needs data to be non-null.
	 */
	public void backData(String cityName){
		Intent data = new Intent();
		data.putExtra("result", cityName);
		Cfg.saveStr(SelectCityActivity.this, "city", cityName);
		// Result code 1 is not RESULT_OK, which is -1. The caller checks only the request code and
		// whether data is null.
		setResult(1, data);
		finish();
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
					// No setResult is called here, so the caller gets null data and leaves its
					// city unchanged.
					SelectCityActivity.this.finish();
					break;
				default:
					break;
			}
		}
	}
}
