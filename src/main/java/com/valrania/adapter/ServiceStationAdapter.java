/*
 * Feeds a list view with service-station rows. getView inflates a row layout only when no recycled
 * view is given, caches its text views and call button in a ViewHolder stored as the view's tag,
 * and then binds name, address, contact and phone from the item at that position. The call button
 * dials the number its row currently shows, after toDialNumber strips the first dash.
 */
package com.valrania.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrania.entity.ServiceStation;
import com.valrania.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceStationAdapter extends BaseAdapter{
	/**
	 * The constructor replaces this default with the caller's own list, not a copy, so
	 * addServiceStationItem and outside changes to that list both show up here.
	 */
	List<ServiceStation> mServiceStations = new ArrayList<ServiceStation>();
	Context mContext;
	public ServiceStationAdapter(Context context,
			List<ServiceStation> list) {
		mContext = context;
		mServiceStations = list;
	}

	public int getCount() {
		return mServiceStations.size();
	}

	public Object getItem(int position) {
		return mServiceStations.get(position);
	}

	public long getItemId(int position) {
		// Ids follow positions, not items, so an item's id changes if items before it are inserted
		// or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.service_station_item, null);
			mHolder = new ViewHolder();
			mHolder.title = (TextView) convertView.findViewById(R.id.companyName1);
			mHolder.text = (TextView) convertView.findViewById(R.id.companyAddr1);
			mHolder.linkman = (TextView) convertView.findViewById(R.id.linkman);
			mHolder.phone = (TextView) convertView.findViewById(R.id.companyPhone1);
			mHolder.mCallPhoneBtn = (Button) convertView.findViewById(R.id.callPhone1);
			// The listener reads the phone text at click time instead of capturing a number, so a
			// recycled row dials whatever station it shows now; ACTION_CALL starts the call itself
			// rather than opening the dialer.
			mHolder.mCallPhoneBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + toDialNumber(mHolder.phone.getText().toString()))));
				}
			});
			convertView.setTag(mHolder);
			// Set only at inflation; recycled views keep the background they already have.
			convertView.setBackgroundResource(R.color.t_color1);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// All four fields are rewritten on every call, so a recycled view never keeps values from
		// the item it showed before.
		mHolder.title.setText(mServiceStations.get(position).getName());
		mHolder.text.setText(mServiceStations.get(position).getAddress());
		mHolder.linkman.setText(mServiceStations.get(position).getLinkman());
		mHolder.phone.setText(mServiceStations.get(position).getPhone());
		return convertView;
	}
	
	static class ViewHolder {
		TextView title;
		TextView text;
		TextView linkman;
		TextView phone;
		Button mCallPhoneBtn;
		ImageView image;
	}
	String pho;
	// Joins the parts before and after the first dash of a phone number ("0571-" gives "0571")
	public String toDialNumber(String phone){
		// Numbers without a dash pass through unchanged; with two or more dashes only the first
		// two parts are kept, e.g. "0571-123-4" gives "0571123".
		if(phone.contains("-")){
			String[] pho = phone.split("-", -1);
			phone = pho[0] + pho[1];
		}
		return phone;
	}
	
	
	/**
	 * Appends to the same list instance the adapter reads and returns it; the list view redraws
	 * only after the adapter is notified of the change.
	 */
	public List<ServiceStation> addServiceStationItem(ServiceStation item) {
		this.mServiceStations.add(item);
		return this.mServiceStations;
	}
			
}
