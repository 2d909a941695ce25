/*
 * Shows companies on layout company_item with name, address, distance and phone text, with the
 * call button hidden. The marker image appears only on the first row. The list is held by
 * reference, so addCompanyItem appends to the caller's list and returns it. toDialNumber reduces a
 * phone string to its first two "-"-separated parts.
 */
package com.valrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrania.entity.Company;
import com.valrania.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCompanyAdapter extends BaseAdapter {
	String pho;
	List<Company> mCompanys=new ArrayList<Company>();
	Context mContext;
	public SelectCompanyAdapter(Context context,List<Company> mCompanyList){
		this.mContext=context;
		this.mCompanys=mCompanyList;
	}

	@Override
	public int getCount() {
		
		return mCompanys.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mCompanys.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	
	
	static class ViewHolder {
		TextView title;
		TextView text;	
		TextView phone;
		TextView distance;
		Button  mCallPhoneBtn;
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.company_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.companyName);
			viewHolder.text = (TextView) convertView.findViewById(R.id.companyAddr);
			viewHolder.distance=(TextView) convertView.findViewById(R.id.distance);
			viewHolder.phone=(TextView)convertView.findViewById(R.id.companyPhone);
		    viewHolder.mCallPhoneBtn=(Button) convertView.findViewById(R.id.callPhone1);
		    // The button is hidden once, at inflation. Every row view here comes from this
		    // inflation, so recycled rows keep it hidden.
		    viewHolder.mCallPhoneBtn.setVisibility(View.GONE);
		    viewHolder.image=(ImageView) convertView.findViewById(R.id.imageViewid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Decided on every bind, so a recycled view shows the marker only for the first row.
		viewHolder.image.setVisibility(position==0 ? View.VISIBLE : View.GONE);
		viewHolder.title.setText(mCompanys.get(position).getName());
		viewHolder.text.setText(mCompanys.get(position).getAddr());
		viewHolder.distance.setText("\u7ea6"+mCompanys.get(position).getDistance()+"\u516c\u91cc");
		// The phone label shows the raw text as stored; toDialNumber is not applied here.
		viewHolder.phone.setText(mCompanys.get(position).getPhone());
		
		return convertView;
	}
	
	/**
	 * Joins the first two "-"-separated parts, so "010-88-9" gives "01088" and "0571-" gives
	 * "0571". Text without "-" is returned unchanged.
	 */
	public String toDialNumber(String phone)
	{
		if(phone.contains("-"))
		{
			// The -1 limit keeps a trailing empty part, so "0571-" becomes "0571" and "" and
			// pho[1] exists. Without the limit the array would have one element.
			String[] pho=phone.split("-", -1);
			phone = pho[0] + pho[1];
		}
		return phone;
	}
	public List<Company> addCompanyItem(Company company)
	{
		// No refresh follows, so the caller must call notifyDataSetChanged for the new row to
		// appear.
		mCompanys.add(company);
		return mCompanys;
	}

}
