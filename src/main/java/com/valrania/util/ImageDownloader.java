package com.valrania.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Puts the image at a url on a view, loading it off the main thread.
 */
public class ImageDownloader {
	private AsyncImageLoader loader = new AsyncImageLoader();

	public ImageDownloader(Context context) {
	}

	public void download(String url, ImageView imageView) {
		Drawable cached = loader.loadDrawable(url, imageView, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, ImageView view, String imageUrl) {
				view.setImageDrawable(imageDrawable);
			}
		});
		if (cached != null) {
			imageView.setImageDrawable(cached);
		}
	}
}
