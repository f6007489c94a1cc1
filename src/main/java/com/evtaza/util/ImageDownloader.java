/*
 * Gets a remote image and keeps a copy under AppConstants.appDirectory + "welcome/", named by the
 * last segment of the URL. If that copy exists, loadImage decodes it. Otherwise it downloads the
 * bytes over HTTP, decodes them in RGB_565 and saves them as PNG when external storage is mounted.
 * Network, decode and save failures are logged, and the caller gets null instead of an exception.
 * deleteCachedWelcomeImage removes whatever file AppConstants.welcomeImagePath names.
 */
package com.evtaza.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.evtaza.config.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
	public static Bitmap loadImage(String remotePath) {
		// A URL ending in "/img.png" maps to appDirectory + "welcome/img.png", so two URLs with
		// the same file name share one cached copy.
		String localPath = getWelcomeLocalPath(remotePath);
		if (fileExists(localPath)) {
			Log.e("rrcc", "使用了sdcard里的图片");
			return BitmapFactory.decodeFile(localPath);
		} else {
			Log.e("rrcc", "去下载了图片");
			return loadAndCache(remotePath, localPath);
		}
	}

	/**
	 * The decoded bitmap is returned even when it could not be saved; the result is null only when
	 * the download or the decode failed.
	 */
	public static Bitmap loadAndCache(String remotePath, String localPath) {
		Bitmap bmp = decodeFromUrl(remotePath);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (bmp != null) {
				saveBitmapToFile(localPath, bmp);
			}
		} else {
			Log.d("rrcc", "没有sdcard无法保存图片");
		}
		return bmp;
	}
	/**
	 * 删除启动图片
	 */
	public static void deleteCachedWelcomeImage() {
		// A null or empty path does nothing.
		String localPath = AppConstants.welcomeImagePath;
		if (!TextUtils.isEmpty(localPath)) {
			File f = new File(localPath);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	private static Bitmap decodeFromUrl(String imgUrl) {
		Bitmap bmp = null;
		int length = 0;
		try {
			byte[] imgByte = downloadImage(imgUrl);
			// downloadImage returns null for any status other than 200 and for any exception.
			if (imgByte == null) {
				Log.e("rrcc", "没有得到图片的byte，问题可能是path：" + imgUrl);
				return null;
			}
			Log.d("rrcc", ">>downloadImage>>" + imgByte.length);
			length = imgByte.length;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inJustDecodeBounds = false;
			// Above 200000 bytes, inSampleSize 2 decodes at half the width and height, which is a
			// quarter of the pixels.
			if (length > 200000) {
				opt.inSampleSize = 2;
			}
			bmp = BitmapFactory.decodeByteArray(imgByte, 0, length, opt);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("rrcc", "图片下载失败，异常信息是：" + e.toString());
		}
		return bmp;
	}

	private static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();

	}

	/**
	 * Returns the text after the last '/'; with no '/', lastIndexOf gives -1 and substring(0)
	 * keeps the whole string.
	 */
	private static String getFileName(String pathandname) {
		int start = 0;
		try {
			start = pathandname.lastIndexOf('/');
		} catch(Exception e) {
			e.printStackTrace();
		}
		if (!pathandname.equals("")) {
			return pathandname.substring(start + 1);
		} else {
			return "";
		}
	}

	private static String getWelcomeLocalPath(String remotePath) {
		return AppConstants.appDirectory + "welcome/" + getFileName(remotePath);
	}

	/**
	 * Folders are made only when the last segment contains a '.', so "dir/a.png" creates "dir",
	 * but "dir/name" creates nothing.
	 */
	private static void ensureParentDir(String localPath) {
		String fileName = getFileName(localPath);
		if (fileName.contains(".")) {
			localPath = localPath.substring(0, localPath.lastIndexOf('/'));
			File file = new File(localPath);
			file.mkdirs();
		}
	}
	private static void saveBitmapToFile(String localPath, Bitmap bitMap) {
		if (bitMap != null) {
			try {
				File file = new File(localPath);
				// The parent folders must exist before createNewFile; an existing file is
				// overwritten by the FileOutputStream.
				if (!file.exists()) {
					ensureParentDir(localPath);
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// PNG is lossless, so Android ignores the quality value 100.
					bitMap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
				Log.d("rrcc", "保存图片成功");
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("rrcc", "图片保存失败，异常信息是：" + e.toString());
			}

		} else {
			Log.d("rrcc", "没有下载成功图片，无法保存");
		}
	}

	private static byte[] downloadImage(String imageUrl) {
		InputStream in = null;
		byte[] data = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// Only a 200 response is read; any other status leaves data null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				data = readStream(in);
				in.close();
			} else {
				Log.e("rrcc" ,"下载图片失败，状态码是：" + conn.getResponseCode());
			}
		} catch (Exception e) {
			Log.e("rrcc" ,"下载图片失败，原因是：" + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes the input.
	 */
	private static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		baos.close();
		in.close();
		return baos.toByteArray();
	}
}
