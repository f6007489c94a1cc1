package com.evtaza.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册
 * Reads the device's pictures from MediaStore and groups them by album (bucket). Each Category is
 * one album: name, the number of pictures in sortOrder, and the pictures in items, an ArrayList so
 * that it can go into an Intent extra. Each CategoryItem holds the picture id in code, the thumbnail
 * path in title (null when there is none) and the picture path in value.
 */
public class ImageSelector {

	private static ImageSelector instance;

	private ContentResolver resolver;

	/**
	 * The albums of the last read, returned again while no refresh is asked for.
	 */
	private List<Category> bucketList;

	private ImageSelector() {
	}

	public static ImageSelector getInstance() {
		if (instance == null) {
			instance = new ImageSelector();
		}
		return instance;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * 得到图片集
	 * 
	 * @param refresh
	 *            false returns the albums already read, if any; true reads them again
	 */
	public List<Category> getBucketList(boolean refresh) {
		if (!refresh && bucketList != null) {
			return bucketList;
		}
		Map<String, String> thumbnails = readThumbnails();
		Map<String, Category> buckets = new LinkedHashMap<String, Category>();

		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String bucketId = cursor.getString(1);
				String bucketName = cursor.getString(2);
				String path = cursor.getString(3);

				Category bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new Category();
					bucket.name = bucketName;
					bucket.items = new ArrayList<CategoryItem>();
					buckets.put(bucketId, bucket);
				}
				CategoryItem item = new CategoryItem();
				item.code = id;
				item.title = thumbnails.get(id);
				item.value = path;
				bucket.items.add(item);
				bucket.sortOrder++;
			}
			cursor.close();
		}
		bucketList = new ArrayList<Category>(buckets.values());
		return bucketList;
	}

	/**
	 * 缩略图：图片id -> 缩略图路径
	 */
	private Map<String, String> readThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return thumbnails;
	}
}
