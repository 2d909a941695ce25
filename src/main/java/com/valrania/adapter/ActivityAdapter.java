/*
 * Feeds a list view with ActivityInfo rows on layout item_new, each showing a name, a subhead and
 * a logo image. The adapter keeps the caller's list by reference, so addActivityInfo and
 * removeActivityInfo change that same list, and the caller must refresh the view afterwards. The
 * constructor fills the static maps isShow and isSelected with View.GONE and false for every
 * current position. Because the maps are static, all instances share them, and each new adapter
 * replaces them.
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

import com.valrania.entity.ActivityInfo;
import com.valrania.ui.R;
import com.valrania.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {

	private AsyncImageLoader asyncImageLoader;
	
	List<ActivityInfo> mActivityInfs=new ArrayList<ActivityInfo>();
	Context mContext;
	
	int posi;
	/**
	 * Keys are the row positions 0 to size-1 as they were when initSelect or init last ran. Rows
	 * added later have no entry until the method runs again.
	 */
	public static HashMap<Integer, Boolean> isSelected;
	public static HashMap<Integer, Integer> isShow;
	
	
	public ActivityAdapter(Context context,List<ActivityInfo> activityInfList){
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
		// The id is just the position, so after a removal every later row's id shifts down by one.
		return position;
	}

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
			// A null convertView means no recycled row exists yet. The layout is then inflated
			// once and its child views are cached in a ViewHolder tag, and recycled rows reuse
			// that holder without looking the views up again.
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
			
			String imageUrl = mActivityInfs.get(position).getLogo();
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					viewHolder.iv, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable,
						ImageView imageView, String imageUrl) {
					imageView.setImageDrawable(imageDrawable);
				}
			});
			// loadDrawable gives either a drawable at once or null. On null the pic_bg placeholder
			// is shown until the callback sets the loaded image. Setting one or the other on every
			// bind also overwrites a picture left in a recycled row.
			if (cachedImage == null) {
				viewHolder.iv.setImageResource(R.drawable.pic_bg);
			} else {
				viewHolder.iv.setImageDrawable(cachedImage);
			}
			viewHolder.title.setText(mActivityInfs.get(position).getName());
			viewHolder.text.setText(mActivityInfs.get(position).getSubhead());
			convertView.setBackgroundResource(R.drawable.item_btn);
		return convertView;
	}


	public List<ActivityInfo> addActivityInfo(ActivityInfo act) {
		mActivityInfs.add(act);
		return mActivityInfs;
	}

	public List<ActivityInfo> removeActivityInfo(int positon){
		// Removes by object, not by index, so if the same object sits at two positions, the
		// earlier one goes. An index outside 0 to size-1 throws from get.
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
