/*
 * Binds a list of Cartype entries to rows of layout technical_parameters_item, one model name and
 * one price per row. The list passed in is kept by reference, so addCarTypeInfo appends to the
 * caller's own list and returns it. The caller must refresh the view afterwards.
 */
package com.valrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrania.entity.Cartype;
import com.valrania.ui.R;
import com.valrania.util.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class CartypeAdapter extends BaseAdapter {
	ImageDownloader imageDownloader;
	List<Cartype> cartypes = new ArrayList<Cartype>();
	Context mContext;

	public CartypeAdapter(Context context, List<Cartype> cartypes) {
		this.mContext = context;
		this.cartypes = cartypes;
		imageDownloader = new ImageDownloader(mContext);
	}

	@Override
	public int getCount() {
		return cartypes.size();
	}

	@Override
	public Object getItem(int position) {
		return cartypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	static class ViewHolder {
		TextView title;
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and the findViewById lookups happen only for a fresh row. A recycled row gets
		// its views back from the tagged ViewHolder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.technical_parameters_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv4);
			viewHolder.text = (TextView) convertView.findViewById(R.id.tv3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(cartypes.get(position).getChexing());
		// The price follows a fixed symbol written as a Unicode escape. It is joined by string
		// concatenation, so the price prints in its string form whatever its type.
		viewHolder.text.setText("\u00a5"+cartypes.get(position).getPrice());
		convertView.setBackgroundResource(R.drawable.item_btn);

		return convertView;
	}

	public List<Cartype> addCarTypeInfo(Cartype type) {
		cartypes.add(type);
		return cartypes;
	}

}
