/*
 * Lets the user review and delete cached photos in a swipeable pager before confirming. onCreate
 * copies BitmapUtils' shared bitmap and path caches into local lists and builds one full-screen
 * ImageView page per bitmap. Delete removes the current entry from bitmaps, paths and pageViews
 * together and queues its file name. Confirm writes the local lists and count back to BitmapUtils
 * and only then deletes the queued files. Exit just finishes, so edits made since opening are
 * dropped.
 */
package com.evtaza.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtaza.R;
import com.evtaza.util.BitmapUtils;
import com.evtaza.util.LocalFileUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity {
	
	private ViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;
	private ArrayList<View> pageViews=null;
	RelativeLayout photoLayout;
	public List<Bitmap> bitmaps=new ArrayList<Bitmap>();
	public List<String> paths=new ArrayList<String>();
	private int currentPosition;
	/**
	 * Used first as a loop counter in onCreate. After that it holds the remaining-image count
	 * taken from BitmapUtils.loadedCount, which each delete lowers by one.
	 */
	public int i;
	/**
	 * File names (without extension) of deleted photos; the files are removed from disk only when
	 * the user confirms.
	 */
	public List<String> deletename=new ArrayList<String>();

	/**
	 * Lazily creates pageViews, so it is null until the first page is added; the adapter treats
	 * null as zero pages.
	 */
	private void addPage(final Bitmap bmp){
		if(pageViews == null){
			pageViews = new ArrayList<View>();
		}
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setImageBitmap(bmp);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pageViews.add(imageView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		photoLayout=(RelativeLayout) this.findViewById(R.id.photo_relativeLayout);
		photoLayout.setBackgroundColor(Color.argb(112,0,0,0));
		for(i=0;i<BitmapUtils.bitmapCache.size();i++)
			bitmaps.add(BitmapUtils.bitmapCache.get(i));
		for(i=0;i<BitmapUtils.pathCache.size();i++)
			paths.add(BitmapUtils.pathCache.get(i));
		i=BitmapUtils.loadedCount;//存储剩余图片个数	
		
		Button bt_exit=(Button)findViewById(R.id.photo_bt_exit);//退出按钮      照片处理界面
		bt_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		Button bt_del=(Button)findViewById(R.id.photo_bt_del);//删除按钮
		bt_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除操作
				if(pageViews.size()==1){
					// Deleting the only remaining page resets the shared caches, the count and the
					// local directory at once and closes, without waiting for confirm.
					BitmapUtils.bitmapCache.clear();
					BitmapUtils.pathCache.clear();
					BitmapUtils.loadedCount=0;
					LocalFileUtil.clearDir();
					finish();
				}
				else{
					// Takes the text between the last slash and the last dot, e.g. "/dir/123.JPEG"
					// gives "123"; it must run before paths.remove drops that entry.
					String fileName=paths.get(currentPosition).substring(paths.get(currentPosition).lastIndexOf("/")+1, paths.get(currentPosition).lastIndexOf("."));
					bitmaps.remove(currentPosition);
					paths.remove(currentPosition);
					deletename.add(fileName);
					i--;
					// bitmaps, paths and pageViews must stay index-aligned, since one currentPosition
					// index removes from all three.
					viewPager.removeAllViews();
					// With the views cleared and getItemPosition returning POSITION_NONE,
					// notifyDataSetChanged makes the pager rebuild every page from the shortened
					// list.
					pageViews.remove(currentPosition);
					pagerAdapter.updatePages(pageViews);	
					pagerAdapter.notifyDataSetChanged();	
				}
			}
		});		
		
		Button bt_enter=(Button)findViewById(R.id.photo_bt_enter);//确定按钮
		bt_enter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assigns this activity's list objects to the shared caches rather than copying
				// them, so later edits to these lists are seen through BitmapUtils.
				BitmapUtils.bitmapCache=bitmaps;
				BitmapUtils.pathCache=paths;
				BitmapUtils.loadedCount=i;//删除完后赋值
				for(int j=0;j<deletename.size();j++){
					// The stored name has no extension, so ".JPEG" is appended to rebuild the file
					// name passed to deleteFile.
					LocalFileUtil.deleteFile(deletename.get(j)+".JPEG");//删除图片
				}
				finish();				
			}
		});
	
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);

		// This loop variable hides the field i, so the remaining-image count set above is left
		// untouched.
		for(int i=0; i<bitmaps.size(); i++){
			addPage(bitmaps.get(i));
		}
		pagerAdapter = new PhotoPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// The "ID" extra picks the starting page, 0 when absent.
		int currentId=this.getIntent().getIntExtra("ID", 0);
		viewPager.setCurrentItem(currentId);
	}
	
	/** ViewPager的数据适配器 **/
	class PhotoPagerAdapter extends PagerAdapter{

		/**
		 * Holds the same list object as the activity's pageViews, and pageCount is cached from it,
		 * so updatePages must run after each removal for getCount to change.
		 */
		private ArrayList<View> pageViews;
		private int pageCount;
		public PhotoPagerAdapter(ArrayList<View> pageViews) {
			this.pageViews = pageViews;
			this.pageCount = (pageViews == null)? 0 : pageViews.size();
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		/**
		 * position % pageCount maps the position onto the list; pageCount must be nonzero here.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pageViews.get(position % pageCount));
		}

		/**
		 * Adds the page view at child index 0; any exception from addView is ignored and the same
		 * view is still returned as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			try{
				((ViewPager)container).addView(pageViews.get(position % pageCount), 0);
			}catch(Exception e){}
			return pageViews.get(position % pageCount);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// 始终重建页面，删除后刷新才能生效
			return POSITION_NONE;	
		}
		
		/**
		 * Recomputes pageCount from the new list; call before notifyDataSetChanged so the pager
		 * reads the new count.
		 */
		public void updatePages(ArrayList<View> pageViews){
			this.pageViews = pageViews;
			this.pageCount = (pageViews == null)? 0 : pageViews.size();
		}
	}

	/** 监听器 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// currentPosition stays 0 until this callback runs, so delete acts on the first page
			// until then.
			currentPosition=position;
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
}
