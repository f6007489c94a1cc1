/*
 * Loads image thumbnails from file paths. Each is shrunk by power-of-two sampling until both sides
 * are at most 256 pixels, rotated by the degree BitmapUtils reads for its path, and kept in a map
 * of soft references keyed by that path. loadImage returns a cached bitmap at once; otherwise it
 * clears the ImageView and decodes on a new thread. That thread caches successes and hands either
 * the bitmap or TestPicActivity's placeholder to the callback on the handler's thread. All map
 * access is synchronized on the map itself, since decode threads and callers touch it
 * concurrently.
 */
package com.evtaza.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.evtaza.util.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity{

	public final String tag = this.getClass().getSimpleName();

	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, so a hit can still
	 * yield null.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Bound to the looper of the thread that creates this object, where callbacks from decode
	 * threads are run.
	 */
	public Handler handler = new Handler();

	/**
	 * The first pass reads only the size, and the stream is then reopened because that pass
	 * consumed it. The loop finds the smallest i for which both sides shifted right by i are at
	 * most 256, and uses 2^i as the sample size. For 1000x600, i=0 gives 1000x600 and i=1 gives
	 * 500x300, while i=2 gives 250x150, so the image is decoded at a quarter of its size. If no
	 * size was read, both sides are -1, the loop stops at i=0 and the decode returns null.
	 */
	public Bitmap decodeSampledBitmap(String imageUrl) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(imageUrl)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		while (true) {
			if ((options.outWidth >> i <= 256)
					&& (options.outHeight >> i <= 256)) {
				in = new BufferedInputStream(new FileInputStream(new File(
						imageUrl)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
				in.close();
				return bmp;
			}
			i++;
		}
	}

	/**
	 * urlPath wins over url and becomes the cache key. With neither set, the call only logs.
	 */
	public void loadImage(final ImageView imageView, final String urlPath,// filePath
			final String url , final LoadCallback callback) {
		if (TextUtils.isEmpty(urlPath) && TextUtils.isEmpty(url)) {
			Log.e(tag, "no paths pass in");
			return;
		}

		final boolean fromFile;
		String key;
		if (!TextUtils.isEmpty(urlPath)) {
			fromFile = true;
			key = urlPath;
		} else if (!TextUtils.isEmpty(url)) {
			fromFile = false;
			key = url;
		} else {
			return;
		}

		final String cacheKey = key;

		SoftReference<Bitmap> cachedRef;
		synchronized (bitmapCache) {
			cachedRef = bitmapCache.get(cacheKey);
		}
		if (cachedRef != null) {
			// 软引用中的图片可能已被回收，此时返回 null
			Bitmap bitmap = cachedRef.get();
			if (bitmap != null) {
				if (callback != null) {
					callback.onImageLoaded(imageView, bitmap, url );
				}
				imageView.setImageBitmap(bitmap);
				return;
			}
		}

		// Clears whatever the view showed before while the new image loads.
		imageView.setImageBitmap(null);

		// Unlike a cache hit, this path never sets the image itself; with a null callback the view
		// stays cleared.
		new Thread() {
			@Override
			public void run() {
				Bitmap result = null;
				try {
					if (fromFile) {
						try {
							result = decodeSampledBitmap(urlPath);
						} catch (IOException e) {
							result = null;
						}
						// When urlPath fails, url is tried as a file path too, though the cache
						// key stays urlPath.
						if (result == null) {
							result = decodeSampledBitmap(url);
						}
					} else {
						result = decodeSampledBitmap(url);
					}
				} catch (Exception e) {
				}
				if (result == null) {
					// On failure the placeholder is used; it is not cached, so the key is loaded again later.
					result = TestPicActivity.placeholderIcon;

				} else {
					// Rotation happens before caching, so cache hits come back already upright.
					result = rotateBitmap(cacheKey, result);
					synchronized (bitmapCache) {
						bitmapCache.put(cacheKey, new SoftReference<Bitmap>(result));
					}
				}
				Log.e(tag, "-------thumb------" + result);

				if (callback != null) {
					final Bitmap data = result;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onImageLoaded(imageView, data,
									url );
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Caches an already decoded bitmap under urlPath, applying the same rotation that loadImage
	 * applies. Empty paths and null bitmaps are ignored.
	 */
	public void cacheRotatedBitmap(String urlPath, Bitmap thumb) {
		if (TextUtils.isEmpty(urlPath) || thumb == null) {
			return;
		}
		Bitmap rotatedBmp = rotateBitmap(urlPath, thumb);
		synchronized (bitmapCache) {
			bitmapCache.put(urlPath, new SoftReference<Bitmap>(rotatedBmp));
		}
	}

	/**
	 * Rotates by the degree BitmapUtils reads for the path into a new filtered bitmap of the same
	 * source size.
	 */
	private Bitmap rotateBitmap(String urlPath, Bitmap thumb) {
		int degree = BitmapUtils.readRotationDegrees(urlPath);
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(),
				thumb.getHeight(), matrix, true);
	}

	/**
	 * Called with the ImageView, the bitmap (or placeholder) and the url as the single extra
	 * argument, which may be empty when only a file path was given.
	 */
	public interface LoadCallback {
		public void onImageLoaded(ImageView imageView, Bitmap bitmap,
				Object... params);
	}

}
