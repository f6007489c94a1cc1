/*
 * Builds the Universal Image Loader display options. The same loading drawable is shown while
 * loading, for an empty URI and on failure. Images are cached in memory and on disc, EXIF
 * orientation is honoured, images are scaled with EXACTLY_STRETCHED, and bitmaps use RGB_565,
 * which takes two bytes per pixel. The view is reset before each load.
 */
package com.evtaza.util;

import android.graphics.Bitmap;

import com.evtaza.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageDisplayOptions {
	public static DisplayImageOptions buildDisplayOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_image)
				.showImageForEmptyUri(R.drawable.loading_image)
				.showImageOnFail(R.drawable.loading_image).cacheInMemory(true).cacheOnDisc(true).
				considerExifParams(true).
				imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
		return options;
	}

}
