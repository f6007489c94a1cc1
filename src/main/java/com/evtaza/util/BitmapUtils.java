package com.evtaza.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
	public static boolean enabled = true;

	public static List<Bitmap> bitmapCache = new ArrayList<Bitmap>();
	public static List<String> pathCache = new ArrayList<String>();
	public static int loadedCount;
	/** Held by a loader while it decodes pathCache and moves loadedCount. */
	public static final Object DECODE_LOCK = new Object();

	/**
	 * Decodes the paths of pathCache from index loadedCount on, so each pass resumes at the first
	 * unloaded path, and saves each under its bare file name ("/a/b/123.jpg" gives "123"). A path
	 * that fails is skipped. Each bitmap goes to the handler as message 2, for the UI thread to add
	 * to bitmapCache, then message 1 redraws; one more message 1 follows, even when nothing was
	 * pending.
	 */
	public static void loadPending(Handler handler) {
		synchronized (DECODE_LOCK) {
			while (loadedCount != pathCache.size()) {
				try {
					String path = pathCache.get(loadedCount);
					Bitmap bm = loadScaledBitmap(path);
					handler.sendMessage(handler.obtainMessage(2, bm));
					LocalFileUtil.saveBitmap(bm, LocalFileUtil.bareName(path));
					loadedCount++;
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					loadedCount++;
				}
			}
		}
		handler.sendEmptyMessage(1);
	}

	/**
	 * First pass reads only the bounds. The halving loop then picks a power of two that fits both
	 * sides within 1000. For 4000x3000, order 2 gives inSampleSize 4 and a 1000x750 bitmap. The
	 * result is then rotated to match the EXIF orientation.
	 */
	public static Bitmap loadScaledBitmap(String path) throws IOException {
		Log.d("rrcc", "path==" + path);
		BufferedInputStream bis = new BufferedInputStream(
				new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, options);
		bis.close();
		int originalWidth = options.outWidth;
		int originalHeight = options.outHeight;
		int limitSize = 1000;
		int order = 0;

		// 每次减半，直到宽高都不超过limitSize
		while (originalWidth >> order > limitSize
				|| originalHeight >> order > limitSize) {
			order++;
		}

		// The first decode consumed the stream, so the file is opened again for the real decode.
		bis = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, order);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
		bis.close();
		if (bitmap == null) {
			throw new IOException("Unable to decode image: " + path);
		}
		int degree = readRotationDegrees(path);
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// 返回缩小后的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * EXIF orientation 3, 6 and 8 map to 180, 90 and 270 degrees. Any other value, a missing tag
	 * or an IOException gives 0.
	 */
	public static int readRotationDegrees(String filePath) {
		ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
