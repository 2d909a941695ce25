/*
 * Shows MyInformation entries as item_new rows, with the title in tv1 and datatime in tv2. Rows
 * are recycled through a ViewHolder kept as the view's tag, so findViewById runs only when a row
 * is first inflated. Each constructor refills the static isSelected map with false for every
 * position from 0 to size - 1. addInformationItem and removeInformationInfo change the wrapped
 * list in place and return it; neither calls notifyDataSetChanged, so the caller must refresh the
 * list.
 */
package com.valrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrania.entity.MyInformation;
import com.valrania.ui.R;

import java.util.HashMap;
import java.util.List;

/**
 * Binds the collected information items into item_new rows: title and date.
 */
public class MyInformationAdapter extends BaseAdapter {
	List<MyInformation> mInformationList;
	Context mContext;
	/** Static like the other adapters' maps: each new adapter replaces it. */
	public static HashMap<Integer, Boolean> isSelected;

	public MyInformationAdapter(Context context, List<MyInformation> list) {
		this.mContext = context;
		this.mInformationList = list;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mInformationList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInformationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv1);
			viewHolder.text = (TextView) convertView.findViewById(R.id.tv2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(mInformationList.get(position).getTitle());
		viewHolder.text.setText(mInformationList.get(position).getDatatime());
		// Set on every bind, new or recycled, so each row carries the item_btn background.
		convertView.setBackgroundResource(R.drawable.item_btn);
		return convertView;
	}

	public List<MyInformation> addInformationItem(MyInformation information) {
		mInformationList.add(information);
		return mInformationList;
	}

	public List<MyInformation> removeInformationInfo(int position) {
		// Removes by index; a position outside 0 to size - 1 throws IndexOutOfBoundsException.
		mInformationList.remove(position);
		return mInformationList;
	}

	static class ViewHolder {
		TextView title;
		TextView text;
	}
}
