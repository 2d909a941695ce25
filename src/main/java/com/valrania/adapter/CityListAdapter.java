/*
 * Binds a String array of city names into cityitem rows, one per entry; each row's position is its
 * id and the name itself is its item.
 */
package com.valrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrania.ui.R;

/**
 * One cityitem row per city name.
 */
public class CityListAdapter extends BaseAdapter {
	Context mContext;
	String[] mCitys;

	public CityListAdapter(Context context, String[] citys) {
		this.mContext = context;
		this.mCitys = citys;
	}

	@Override
	public int getCount() {
		return mCitys.length;
	}

	@Override
	public Object getItem(int position) {
		return mCitys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent but not attached, so the list attaches the row itself; a
			// recycled row is reused and only its tv_city text is reset.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cityitem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_city)).setText(mCitys[position]);
		return convertView;
	}
}
