/*
 * Shows a banner of advert images that pages itself every three seconds and can be swiped without
 * end in either direction, with a row of dots marking the current image. createView must run
 * before bindData. bindData installs the adapter, builds one dot per advert and jumps to a page
 * far from zero that maps to the first advert. The adapter reports a huge page count and maps each
 * page to an advert by position modulo the list size, and onPageSelected uses the same modulo to
 * light the matching dot. AutoPlayTask posts itself again on the UI helper's handler, and touch
 * events pause it while a finger is down.
 */
package com.evtaza.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtaza.R;
import com.evtaza.bean.UAdvertise;
import com.evtaza.widget.InsideViewPager;

import java.util.List;

public class AutoSwitchPicHolder extends BaseItemView<List<UAdvertise>> implements ViewPager.OnPageChangeListener {
	private InsideViewPager viewPager;
	private LinearLayout pointContainer;
	private AutoPlayTask autoPlayTask;
	private PicAdapter adapter;
	private List<UAdvertise> advertises;

	public AutoSwitchPicHolder(Context context) {
		super(context);
	}

	/**
	 * Applied to the pager container, not to a single page: full screen width and a quarter of the
	 * screen height, e.g. 1080x1920 gives 1080x480 pixels.
	 */
	private void resizeView(View convertView) {
		int screenWidth = ScreenUtil.getScreenWidth(context);
		int screenHeight = ScreenUtil.getScreenHeight(context);
		ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight / 4;
		convertView.setLayoutParams(layoutParams);
	}

	@Override
	public View createView() {
		View convertView = View.inflate(context, R.layout.viewpager_autoswitchpic, null);
		viewPager = (InsideViewPager) ViewUtil.findViewById(convertView, R.id.item_viewPager);
		pointContainer = (LinearLayout) ViewUtil.findViewById(convertView, R.id.item_point_container);
		return convertView;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions run far past the list size, so the modulo maps them back to an advert
		// index. With 3 adverts, page 2147482 lights dot 2147482 % 3 = 1.
		int actualPosition = position % advertises.size();
		// 切换小点
		int pointCount = pointContainer.getChildCount();
		for (int i = 0; i < pointCount; i++) {
			View v = pointContainer.getChildAt(i);
			v.setBackgroundResource(i == actualPosition ? R.drawable.point_select : R.drawable.point_normal);
		}
	}

	@Override
	public void bindData(List<UAdvertise> advertises) {
		this.advertises = advertises;
		adapter = new PicAdapter();
		viewPager.setAdapter(adapter);
		// 创建小点
		createPoints(advertises);
		viewPager.setOnPageChangeListener(this);
		// 从中间位置开始，保证能向两边无限滑动，且落在第一张图上
		int position = advertises.isEmpty() ? 0 : 2147483 % advertises.size();
		int item = 2147483 - position;
		viewPager.setCurrentItem(item);
		// 2：实现自动播放功能
		if (autoPlayTask == null) {
			autoPlayTask = new AutoPlayTask();
		}
		// start first cancels any pending post, so calling bindData again does not stack a second
		// timer.
		autoPlayTask.start();

		// 如果用户按住viewpager 不放的话; 那么暂停循环; 抬起后继续
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// MOVE also cancels, so the timer cannot fire during a drag. After UP or
					// CANCEL the next page change comes a full 3 s later.
					autoPlayTask.stop();
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					autoPlayTask.start();
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works.
				return false;
			}
		});
	}

	// 根据图片数量创建小点
	public void createPoints(List<UAdvertise> advertises) {
		pointContainer.removeAllViews();
		for (int i = 0; i < advertises.size(); i++) {
			View point = new View(UiHelper.getContext());
			point.setBackgroundResource(R.drawable.point_normal);
			int pixelSize = UiHelper.dp(6);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixelSize, pixelSize);
			// Dots are 6 dp squares, and each dot after the first gets an 8 dp left gap. The first
			// dot starts selected to match the starting page.
			if (i != 0) {
				params.leftMargin = UiHelper.dp(8);
				params.bottomMargin = UiHelper.dp(8);
			} else {
				point.setBackgroundResource(R.drawable.point_select);
			}
			pointContainer.addView(point, params);
		}

	}

	class AutoPlayTask implements Runnable {

		public void start() {
			// Removing the task before posting keeps at most one run of it pending.
			stop();
			UiHelper.postDelayed(this, 3000);
		}

		// 停止循环播放任务
		public void stop() {
			UiHelper.removeCallbacks(this);
		}

		// 2：设置执行的时间 3:将当前位置传入到setCurrentItem方法 4: 利用handler再次执行当前任务
		@Override
		public void run() {
			// Moving ahead by one page keeps the loop going because the page count is effectively
			// unbounded. The modulo mapping wraps back to the first advert after the last.
			int currentItem = viewPager.getCurrentItem();
			viewPager.setCurrentItem(currentItem + 1);
			UiHelper.postDelayed(this, 3000);
		}
	}

	class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			if (advertises != null && !advertises.isEmpty()) {
				// Any non-empty list reports MAX_VALUE pages; a null or empty list gives 0.
				return Integer.MAX_VALUE;
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Declared final so the click listener captures the advert for this page.
			final int realPosition = position % advertises.size();
			// 生成视图对象
			ImageView imageView = new ImageView(UiHelper.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(advertises.get(realPosition).getIcon_url(), imageView, ImageDisplayOptions.buildDisplayOptions());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping the image passes that advert's action to ActionDispatcher.
					new ActionDispatcher(context).handleAction(advertises.get(realPosition).getAction());
				}
			});
			// 将视图添加到容器
			container.addView(imageView);
			// Resizes the container each time a page is created.
			resizeView(container);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
