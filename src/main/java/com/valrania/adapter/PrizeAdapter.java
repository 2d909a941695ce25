/*
 * Shows prizes on layout prize_item, each row with a level, a name, an explanation, a count and an
 * image fetched from the prize URL. The text fields are bound first, then the image. A drawable
 * returned at once is shown; otherwise a placeholder stays until the loader's callback sets the
 * downloaded one. addPrizeInfo appends to the list passed to the constructor, which the caller
 * still shares.
 */
package com.valrania.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrania.entity.Prize;
import com.valrania.ui.R;
import com.valrania.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PrizeAdapter extends BaseAdapter {
	private AsyncImageLoader asyncImageLoader;
	List<Prize> mPrizes=new ArrayList<Prize>();
	Context mContext;
	public PrizeAdapter(Context context,List<Prize> prizes){
		this.mContext=context;
		this.mPrizes=prizes;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return mPrizes.size();
	}

	@Override
	public Object getItem(int position) {
		return mPrizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
		
	}
	
	static class ViewHolder {
		TextView title;
		TextView text;	
		TextView text1;
		TextView nummber;
		ImageView iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookups happen only for a fresh row. A recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.prize_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv1);
			viewHolder.text = (TextView) convertView.findViewById(R.id.tv2);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.tv3);
			viewHolder.nummber = (TextView) convertView.findViewById(R.id.num);
			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.ivBookPicture);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(mPrizes.get(position).getLevel());
		viewHolder.text.setText(mPrizes.get(position).getPrizename());
		viewHolder.text1.setText(mPrizes.get(position).getPrizeexplain());
		viewHolder.nummber.setText(mPrizes.get(position).getQtybal());

		// A new loader is made on every bind and stored in the field, replacing the one from the
		// constructor. The field therefore always holds the loader of the row bound last.
		asyncImageLoader = new AsyncImageLoader();
		Drawable cachedImage = asyncImageLoader.loadDrawable(
				mPrizes.get(position).getUrl(), viewHolder.iv,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		// Setting either the placeholder or the returned drawable also overwrites a picture left
		// in a recycled row.
		if (cachedImage == null) {
			viewHolder.iv.setImageResource(R.drawable.pic_bg);
		} else {
			viewHolder.iv.setImageDrawable(cachedImage);
		}

		convertView.setBackgroundResource(R.drawable.item_btn);
		return convertView;
	}
	
	public List<Prize> addPrizeInfo(Prize prize){
		mPrizes.add(prize);
		return mPrizes;
	}

}
