/*
 * Pages through a list of Info items, each page showing the item's picture and title.
 * instantiateItem puts the Info into an Intent for InfromationDetailActivity under extra
 * "imformation" and hands it to addPage. addPage is the static helper that
 * ActivityViewpagerAdapter also calls. The view it returns is both what the pager shows and the
 * key the pager hands back, so isViewFromObject and destroyItem both work on that one view.
 */
package com.valrania.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrania.entity.Info;
import com.valrania.ui.InfromationDetailActivity;
import com.valrania.ui.R;
import com.valrania.util.ImageDownloader;

import java.util.List;

/**
 * The information pager: a page per item with its picture and title. Tapping a page opens its
 * detail.
 */
public class InformationAdapter extends PagerAdapter {
	Context mContext;
	List<Info> mInformationList;
	ImageDownloader imageDownloader;

	public InformationAdapter(Context context, List<Info> list) {
		this.mContext = context;
		this.mInformationList = list;
		imageDownloader = new ImageDownloader(context);
	}

	@Override
	public int getCount() {
		return mInformationList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Info info = mInformationList.get(position);
		Intent intent = new Intent(mContext, InfromationDetailActivity.class);
		intent.putExtra("imformation", info);
		return addPage(container, imageDownloader, info.getImgurl(), info.getTitle(), intent);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Adds a page showing the image and the title; a tap on it starts the intent. */
	static View addPage(ViewGroup container, ImageDownloader imageDownloader, String imgurl,
			String title, final Intent intent) {
		// The click listener starts the activity with the container's context rather than an
		// adapter field, so this static helper needs no adapter instance.
		final Context context = container.getContext();
		View page = LayoutInflater.from(context).inflate(R.layout.picture_item, container, false);
		// The picture goes through the caller's downloader into the page's ivpicture view, and the
		// title is set directly on tv_title.
		imageDownloader.download(imgurl, (ImageView) page.findViewById(R.id.ivpicture));
		((TextView) page.findViewById(R.id.tv_title)).setText(title);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(intent);
			}
		});
		// The inflate call did not attach the page, so it is added here; instantiateItem must add
		// its view before returning it as the key.
		container.addView(page);
		return page;
	}
}
