/*
 * Feeds a ViewPager one page per Activitys entry. instantiateItem wraps the whole Activitys object
 * in an Intent for NewestDetailActivity under extra "activity". It then passes the url, title and
 * Intent to InformationAdapter.addPage, which inflates the page, attaches it and returns it. That
 * same view serves as the page key, which is why isViewFromObject compares by identity and
 * destroyItem removes the key object itself.
 */
package com.valrania.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valrania.entity.Activitys;
import com.valrania.ui.NewestDetailActivity;
import com.valrania.util.ImageDownloader;

import java.util.List;

/**
 * The activities pager: a page per activity with its picture and title. Tapping a page opens its
 * detail.
 */
public class ActivityViewpagerAdapter extends PagerAdapter {
	Context mContext;
	List<Activitys> activityInfos;
	ImageDownloader imageDownloader;

	public ActivityViewpagerAdapter(Context context, List<Activitys> list) {
		this.mContext = context;
		this.activityInfos = list;
		// One downloader per adapter, shared by every page this adapter builds.
		imageDownloader = new ImageDownloader(context);
	}

	@Override
	public int getCount() {
		return activityInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Activitys activity = activityInfos.get(position);
		Intent intent = new Intent(mContext, NewestDetailActivity.class);
		intent.putExtra("activity", activity);
		return InformationAdapter.addPage(container, imageDownloader, activity.getUrl(),
				activity.getTitle(), intent);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
