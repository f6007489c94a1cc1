/*
 * Shows a list of network images full screen in a swipeable pager, opened at a chosen picture.
 * onCreate reads a list of image URL beans and a start index from the launching intent, and
 * addPhoto builds one black ImageView per URL into pageViews. That list goes into
 * PhotoPagerAdapter, which serves the views to the ViewPager by position. The page listener only
 * records the selected page, and the exit button and the back key both finish the activity.
 */
package com.evtaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtaza.R;
import com.evtaza.bean.UFeedbackDetailBean;
import com.evtaza.util.ImageDisplayOptions;

import java.util.ArrayList;

/**
 * 我的 - 帮助与反馈 - 意见反馈 - 相片大图展示 - 查看相片列表页面
 */
public class UFeedbackPhotoActivity extends Activity {
	
	/**
	 * Root layout; onCreate gives it a translucent black background.
	 */
	RelativeLayout photoLayout;
	
	private ViewPager viewPager;
	
	private PhotoPagerAdapter adapter;
	
	/**
	 * Index of the page the user last landed on, written by pageChangeListener.
	 */
	private int currentPage;
	
	/**
	 * Created by the first addPhoto call, so it stays null when the intent list is empty;
	 * PhotoPagerAdapter counts a null list as zero pages.
	 */
	private ArrayList<View> pageViews = null;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {	
		}
	};
	
	/**
	 * <br>功能简述:网络图片添加到ViewPager
	 */
	private void addPhoto(String imgurl) {
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}

		ImageView imageView = new ImageView(this);

		// Opaque black shows wherever the picture does not cover the view, including before it has
		// loaded.
		imageView.setBackgroundColor(0xff000000);
		
		// Universal Image Loader fetches asynchronously and sets the bitmap later, so the page
		// exists before its picture does.
		ImageLoader.getInstance().displayImage(imgurl, imageView, ImageDisplayOptions.buildDisplayOptions());

		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pageViews.add(imageView);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_feedbackphoto);	
		
		Intent intent = getIntent();
		// The cast is unchecked because the extra comes back as Serializable; the caller must
		// store an ArrayList of Imageurl under "ImageUrlBundle".
		@SuppressWarnings("unchecked")
		ArrayList<UFeedbackDetailBean.Imageurl> imageUrls = (ArrayList<UFeedbackDetailBean.Imageurl>) intent.getSerializableExtra("ImageUrlBundle");	
		
		photoLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// Alpha 0x70 makes this black partly see-through.
		photoLayout.setBackgroundColor(0x70000000);
		
		Button photo_bt_exit = (Button)findViewById(R.id.photo_bt_exit);
		//退出按钮添加事件监听器
		photo_bt_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UFeedbackPhotoActivity.this.finish();
			}

		});
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		// One page per URL in list order, so page i shows the i-th image.
		for (int i = 0; i < imageUrls.size(); i++) {
			addPhoto(imageUrls.get(i).getImgurl());
		}
		// Built after the loop, since the adapter fixes its page count from the list size at
		// construction.
		adapter = new PhotoPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		
		// Defaults to the first picture; ViewPager clamps an index outside the page range.
		int index = getIntent().getIntExtra("index", 0);
		viewPager.setCurrentItem(index);
				
	}
	
	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled after finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 
	 * <br>类描述:相片列表ViewPager适配器
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		private ArrayList<View> views;
		/**
		 * Page count taken once from the list; views added later are not counted.
		 */
		private int count;

		public PhotoPagerAdapter(ArrayList<View> views) {
			this.views = views;
			count = views == null ? 0 : views.size();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so a data-set change makes the pager rebuild all
			// pages.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// With 3 pages, position 2 gives 2 % 3 = 2, so positions inside the range map to
			// themselves; index 0 puts the view first among the pager's children.
			try {
				((ViewPager) container).addView(views.get(position % count), 0);

			} catch (Exception e) {
			}
			// The returned view is the key that isViewFromObject later compares against.
			return views.get(position % count);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position % count));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Keys are the page views themselves, so identity is the match.
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	

}
