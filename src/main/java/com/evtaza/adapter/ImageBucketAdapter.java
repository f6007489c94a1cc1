/*
 * Feeds a grid of albums, giving each cell the album's name, its picture count from sortOrder and
 * a cover from its first picture. Covers load through a BitmapCache the adapter owns. A recycled
 * cell could otherwise show another album's cover; the tag set before each load, checked again in
 * the callback, prevents that.
 */
package com.evtaza.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.activity.BitmapCache;
import com.evtaza.util.Category;
import com.evtaza.util.CategoryItem;

import java.util.List;

/**
 * Grid of photo albums: each cell shows the album's first picture as its cover, the album name and
 * the number of pictures.
 */
public class ImageBucketAdapter extends BaseAdapter {
	Activity activity;
	List<Category> buckets;
	BitmapCache bitmapCache;

	public ImageBucketAdapter(Activity activity, List<Category> buckets) {
		this.activity = activity;
		this.buckets = buckets;
		bitmapCache = new BitmapCache();
	}

	@Override
	public int getCount() {
		if (buckets != null) {
			return buckets.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell keeps its child views in a ViewHolder tag, so findViewById runs only when a
		// cell is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_image_bucket, null);
			holder.coverView = (ImageView) convertView.findViewById(R.id.image);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.countView = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Category bucket = buckets.get(position);
		holder.nameView.setText(bucket.name);
		// sortOrder holds the picture count. Joining it to an empty string makes it text, because
		// setText with a bare int would be read as a resource id.
		holder.countView.setText("" + bucket.sortOrder);
		if (bucket.items != null && bucket.items.size() > 0) {
			CategoryItem cover = bucket.items.get(0);
			// The path tag lets loadCallback drop a bitmap that arrives after this view was rebound
			// to another album.
			holder.coverView.setTag(cover.value);
			bitmapCache.loadImage(holder.coverView, cover.title, cover.value, loadCallback);
		} else {
			// An empty album clears both the tag and the image. A late bitmap for the cell's
			// previous album then fails the tag check, and no old cover stays on screen.
			holder.coverView.setTag(null);
			holder.coverView.setImageBitmap(null);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView coverView;
		private TextView nameView;
		private TextView countView;
	}

	BitmapCache.LoadCallback loadCallback = new BitmapCache.LoadCallback() {
		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
			// params[0] is the picture path passed to loadImage.
			if (imageView != null && bitmap != null && params[0] != null
					&& params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};
}
