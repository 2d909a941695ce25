/*
 * Feeds a list view with Activitys rows on layout item_new: a title, an activity type and an image
 * from the entry's URL. The caller's list is kept by reference, so the add and remove methods
 * change it directly. The constructor fills the static maps isShow and isSelected with View.GONE
 * and false for every current position. Being static, the maps are shared by all instances and
 * replaced by each new adapter. getView sets no row background.
 */
package com.valrania.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrania.entity.Activitys;
import com.valrania.ui.R;
import com.valrania.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyParticipateActivityAdapter extends BaseAdapter {

	private AsyncImageLoader asyncImageLoader;
	
	List<Activitys> mActivityInfs=new ArrayList<Activitys>();
	Context mContext;
	
	int posi;
	public static HashMap<Integer, Boolean> isSelected;
	public static HashMap<Integer, Integer> isShow;
	
	
	public MyParticipateActivityAdapter(Context context,List<Activitys> activityInfList){
		this.mContext=context;
		this.mActivityInfs=activityInfList;
		asyncImageLoader = new AsyncImageLoader();
		init();
		initSelect();
	}

	@Override
	public int getCount() {
		return mActivityInfs.size();
	}

	@Override
	public Object getItem(int position) {
		return mActivityInfs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces isShow with a fresh map, dropping earlier values. Positions added after this call
	 * have no entry until it runs again, and an empty list gives an empty map.
	 */
	public void init() {
		isShow = new HashMap<Integer, Integer>();
		for (int i = 0; i < mActivityInfs.size(); i++) {
			isShow.put(i, View.GONE);
		}
	}
	public void  initSelect()
	{
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mActivityInfs.size(); i++) {
			isSelected.put(i, false);
		}
		
	}
 
	private float x;
	private float ux;
	private Button curDel_btn;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			lists = new ArrayList<Integer>();
			ViewHolder viewHolder;
			// Only a fresh row is inflated and searched for its views. Recycled rows take the
			// cached ViewHolder from the tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = inflater.inflate(R.layout.item_new, null);
				viewHolder = new ViewHolder();
				viewHolder.title=(TextView)convertView.findViewById(R.id.tv1);
				viewHolder.text=(TextView)convertView.findViewById(R.id.tv2);
				viewHolder.iv=(ImageView) convertView.findViewById(R.id.ivBookPicture);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String imageUrl = mActivityInfs.get(position).getUrl();
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					viewHolder.iv, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable,
						ImageView imageView, String imageUrl) {
					imageView.setImageDrawable(imageDrawable);
				}
			});
			// A null from loadDrawable means no image is ready, so pic_bg shows until the callback
			// sets the loaded drawable. Either branch also overwrites a picture left in a recycled
			// row.
			if (cachedImage == null) {
				viewHolder.iv.setImageResource(R.drawable.pic_bg);
			} else {
				viewHolder.iv.setImageDrawable(cachedImage);
			}
			viewHolder.title.setText(mActivityInfs.get(position).getTitle());
			viewHolder.text.setText(mActivityInfs.get(position).getActtype());
		return convertView;
	}


	public List<Activitys> addActivityInfo(Activitys act) {
		mActivityInfs.add(act);
		return mActivityInfs;
	}

	public List<Activitys> removeActivityInfo(int positon){
		// Removal is by object, so a duplicated object loses its earlier occurrence. An
		// out-of-range index throws from get.
		mActivityInfs.remove(mActivityInfs.get(positon));
		return mActivityInfs;
	}

	List<Integer> lists;
	public List<Integer> getLists() {
		return lists;
	}

	static class ViewHolder {
		TextView title;
		TextView text;
		CheckBox checkBox;
		ImageView iv;
		Button btnDel;
	}
}
