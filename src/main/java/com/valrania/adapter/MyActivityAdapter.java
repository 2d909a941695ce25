/*
 * Feeds a list view with Activitys rows on layout item_new, showing a title, an activity type and
 * an image loaded from the entry's URL. The caller's list is kept by reference, so addActivityInfo
 * and removeActivityInfo change that list, and the caller must refresh the view. The constructor
 * leaves the static isSelected and isShow maps untouched. A private delete method posts a cancelgz
 * request for one entry to a remote service.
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
import com.valrania.http.HttpUtil;
import com.valrania.ui.R;
import com.valrania.util.AsyncImageLoader;
import com.valrania.util.Cfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyActivityAdapter extends BaseAdapter {

	private AsyncImageLoader asyncImageLoader;
	
	List<Activitys> mActivityInfs=new ArrayList<Activitys>();
	Context mContext;
	
	int posi;
	public static HashMap<Integer, Boolean> isSelected;
	public static HashMap<Integer, Integer> isShow;
	
	
	public MyActivityAdapter(Context context,List<Activitys> activityInfList){
		this.mContext=context;
		this.mActivityInfs=activityInfList;
		asyncImageLoader = new AsyncImageLoader();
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
 
	private float x;
	private float ux;
	private Button curDel_btn;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			lists = new ArrayList<Integer>();
			ViewHolder viewHolder;
			// A null convertView means a fresh row: the layout is inflated and its views are
			// cached in a ViewHolder tag. Recycled rows read that holder back instead of searching
			// again.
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
			// loadDrawable returns either a drawable at once or null. On null the pic_bg
			// placeholder shows until the callback sets the downloaded image. Setting one or the
			// other on every bind also replaces an image left in a recycled row.
			if (cachedImage == null) {
				viewHolder.iv.setImageResource(R.drawable.pic_bg);
			} else {
				viewHolder.iv.setImageDrawable(cachedImage);
			}
			viewHolder.title.setText(mActivityInfs.get(position).getTitle());
			viewHolder.text.setText(mActivityInfs.get(position).getActtype());
			convertView.setBackgroundResource(R.drawable.item_btn);
		return convertView;
	}


	public List<Activitys> addActivityInfo(Activitys act) {
		mActivityInfs.add(act);
		return mActivityInfs;
	}

	public List<Activitys> removeActivityInfo(int positon){
		// Removes by object, so if the same object sits at two positions the earlier one goes. A
		// bad index throws from get before anything is removed.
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
	
	/**
	 * Builds a parameter map with the command, the type, the id and the stored user id, and posts
	 * it as a JSON string through HttpUtil.httpPost1. It then checks whether the reply's result
	 * field equals "1". Any exception, whether from JSON or the network, is caught and only
	 * printed, so the caller gets no sign of failure.
	 */
	private void delete(int attenttype,String id)
    {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("cmd", "cancelgz");
            params.put("type",attenttype);
            params.put("id", id);
            // The user id is read through Cfg.loadStr, with an empty string passed as the default
            // argument.
            params.put("userid", Cfg.loadStr(mContext, "userid", ""));
            try {
                    String rsp = HttpUtil.httpPost1("http://service.example/Default.aspx", HttpUtil.toJSONString(params));
                     boolean result = "1".equals(HttpUtil.resolveJson(rsp, "result"));
                    
            } catch (JSONException e) {
                    e.printStackTrace();             
            }catch (Exception e)
            {
                    e.printStackTrace();
            }
    }
}
