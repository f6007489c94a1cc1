/*
 * Works as a square version of the endless advert banner. Pages map to adverts by position modulo
 * the list size, a row of dots tracks the current advert, and bindData starts at a page that maps
 * to the first advert. Automatic paging is gated by the playing flag, which AutoPlayTask checks
 * both before it schedules a run and before it schedules the next one. stopAutoPlay clears the
 * flag and cancels any pending run. Images are cropped to fill the square, and load failures are
 * logged by reason type.
 */
package com.evtaza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evtaza.R;
import com.evtaza.bean.UAdvertise;
import com.evtaza.widget.InsideViewPager;

import java.util.List;

public class DetailsAutoSwitchPicHolder extends BaseItemView<List<UAdvertise>> implements ViewPager.OnPageChangeListener {
	private InsideViewPager viewPager;
	private LinearLayout pointContainer;
	private AutoPlayTask autoPlayTask;
	private PicAdapter adapter;
	private List<UAdvertise> advertises;
	/**
	 * Gates AutoPlayTask: start posts nothing and run does not post again unless this is true. It
	 * starts false, and stopAutoPlay sets it back to false.
	 */
	private boolean playing = false;
	/**
	 * Read once when the instance is created, so later screen size changes are not picked up.
	 * resizeView uses only the width.
	 */
	int screenWidth = ScreenUtil.getScreenWidth(context);
	int screenHeight = ScreenUtil.getScreenHeight(context);

	public DetailsAutoSwitchPicHolder(Context context) {
		super(context);
	}

	private void resizeView(View convertView) {
		ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
		// The container becomes a square of the screen width minus 20 pixels on each side, e.g. a
		// 1080-pixel-wide screen gives 1060x1060.
		layoutParams.width = screenWidth-20;
		layoutParams.height = screenWidth-20;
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
		// Uses the same modulo mapping as the adapter to pick the dot.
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
		// While playing is false this call schedules nothing.
		autoPlayTask.start();

		// 如果用户按住viewpager 不放的话; 那么暂停循环; 抬起后继续
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only DOWN pauses here. UP or CANCEL calls start, which again depends on
					// playing.
					autoPlayTask.stop();
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					autoPlayTask.start();
					break;
				default:
					break;
				}
				// Returning false lets the ViewPager handle the swipe itself.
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
			// Calling stop before posting keeps at most one run pending.
			if (playing) {
				stop();
				UiHelper.postDelayed(this, 3000);
			}
		}

		// 停止循环播放任务
		public void stop() {
			UiHelper.removeCallbacks(this);
		}

		// 2：设置执行的时间 3:将当前位置传入到setCurrentItem方法 4: 利用handler再次执行当前任务
		@Override
		public void run() {
			int currentItem = viewPager.getCurrentItem();
			// Moves ahead one page, and the modulo mapping wraps to the first advert after the
			// last.
			viewPager.setCurrentItem(currentItem + 1);
			// Checked after the page change, so clearing playing during a run still lets that one
			// change happen but ends the loop.
			if (playing) {
				UiHelper.postDelayed(this, 3000);
			}

		}
	}

	class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A non-empty list reports MAX_VALUE pages.
			if (advertises != null && !advertises.isEmpty()) {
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
			// Index of the advert for this page. It needs a non-empty list, which getCount ensures
			// by reporting zero pages otherwise.
			int realPosition = position % advertises.size();
			// 生成视图对象
			final ImageView imageView = new ImageView(UiHelper.getContext());
			// CENTER_CROP fills the square without stretching the image and cuts off the overflow.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(advertises.get(realPosition).getIcon_url(), imageView, ImageDisplayOptions.buildDisplayOptions(),new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Only logs which kind of failure occurred. The view is left as the display
					// options leave it.
					switch (failReason.getType()) {
					case IO_ERROR:
						Log.i("rrcc", "IO_ERROR");
						break;
					case DECODING_ERROR:
						Log.i("rrcc", "DECODING_ERROR");
						break;
					case NETWORK_DENIED:
						Log.i("rrcc", "NETWORK_DENIED");
						break;
					case OUT_OF_MEMORY:
						Log.i("rrcc", "OUT_OF_MEMORY");
						break;
					case UNKNOWN:
						Log.i("rrcc", "UNKNOWN");
						break;
					default:
						break;
					}
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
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

	/**
	 * autoPlayTask is created in bindData, so this must be called after bindData. playing is
	 * cleared first, so a run already executing will not schedule itself again.
	 */
	public void stopAutoPlay() {
		playing = false;
		autoPlayTask.stop();
	}
}
