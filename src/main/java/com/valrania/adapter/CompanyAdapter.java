/*
 * Shows companies as rows of layout company_item with name, address, distance, the full phone text
 * and a call button. On each bind the phone text is reduced to one dialable number: the part
 * before the first "/" is taken, then toDialNumber joins its first two "-"-separated parts. For
 * example, "0571-8888/0571-9999" dials "05718888". The row's button then starts a call to that
 * number.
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

import com.valrania.entity.Company;
import com.valrania.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyAdapter extends BaseAdapter {
	List<Company> mCompanys = new ArrayList<Company>();
	Context mContext;

	public CompanyAdapter(Context context, List<Company> mCompanyList) {
		this.mContext = context;
		this.mCompanys = mCompanyList;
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
		Button mCallPhoneBtn;
		ImageView image;
	}

	String pho;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.company_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.companyName);
			viewHolder.text = (TextView) convertView.findViewById(R.id.companyAddr);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.companyPhone);
			viewHolder.mCallPhoneBtn = (Button) convertView.findViewById(R.id.callPhone1);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageViewid);
			
			convertView.setTag(viewHolder);
			// The background is set only when a row is inflated, since a recycled row already
			// carries it.
			convertView.setBackgroundResource(R.color.t_color1);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Decided on every bind, so a recycled view shows the marker only for the first row.
		viewHolder.image.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

		// Only the first of several "/"-separated numbers is dialled
		String phone = mCompanys.get(position).getPhone();
		// getPhone must not return null here, or contains throws.
		if (phone.contains("/")) {
			String[] phones = phone.split("/");
			pho = toDialNumber(phones[0]);
		} else {
			pho=toDialNumber(phone);
		}
		// pho is an adapter field that every bind overwrites, so the listener captures this local
		// copy instead. Reading the field at click time would dial whatever number the most
		// recently bound row left there.
		final String number = pho;

		viewHolder.mCallPhoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission;
				// without it startActivity throws a SecurityException.
				mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number)));
			}
		});

		viewHolder.title.setText(mCompanys.get(position).getName());
		viewHolder.text.setText(mCompanys.get(position).getAddr());
		viewHolder.distance.setText("\u7ea6" + mCompanys.get(position).getDistance() + "\u516c\u91cc");
		// The label keeps the full text, with every number and dash, while the button dials only
		// the reduced form.
		viewHolder.phone.setText(mCompanys.get(position).getPhone());

		return convertView;
	}

	// Joins the first two "-"-separated parts of the number
	public String toDialNumber(String phone) {
		// Parts after the second are dropped, so "1-2-3" gives "12", and a trailing dash is dropped,
		// so "0571-" gives "0571". Text without "-" is returned unchanged.
		if (phone.contains("-")) {
			// The -1 limit keeps trailing empty parts, so "0571-" splits into "0571" and "" and
			// pho[1] exists. Without the limit that input would give a one-element array.
			String[] pho = phone.split("-", -1);
			phone = pho[0] + pho[1];
		}
		return phone;
	}

	public List<Company> addCompanyItem(Company company) {
		mCompanys.add(company);
		return mCompanys;
	}
}
