package com.evtaza.util;

import android.graphics.Bitmap;

import com.a.a.b.c_2;
import com.evtaza.R;

public class ImageDisplayOptions {
	/**
	 * Builds a new options object per call. Bitmaps use RGB_565, two bytes per pixel with no
	 * alpha.
	 */
	public static c_2 buildDisplayOptions() {
		c_2 options = new c_2.a_2()
				.a(R.drawable.loading_image)
				.b(R.drawable.loading_image)
				.c(R.drawable.loading_image).b(true).c(true).
				e(true).
				a(com.a.a.b.a.d.EXACTLY_STRETCHED)
				.a(Bitmap.Config.RGB_565).a(true)
				.a(new com.a.a.b.c.c(0))
				.a(new com.a.a.b.c.b_2(0))
				.a();
		return options;
	}

}
