package com.evtaza.util;

import android.util.SparseArray;
import android.view.View;

/**
*封装了对View的常用操作
**/

public class ViewUtil {
	/**
	 * 在视图中获取元素(带缓存)
	 * @param parent 父元素
	 * @param childId 子元素ID
	 * @return 子元素对象
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View parent, int childId) {
		SparseArray<View> cache = (SparseArray<View>) parent.getTag();
		if (cache == null) {
			cache = new SparseArray<View>();
			parent.setTag(cache);
		}
		View child = cache.get(childId);
		if (child == null) {
			child = parent.findViewById(childId);
			cache.put(childId, child);
		}
		return (T) child;
	}
	
	/**
	 * 在视图中获取元素
	 * @param parent 父元素
	 * @param childId 子元素ID
	 * @return 子元素对象
	 */
	public static <T extends View> T findView(View parent, int childId) {
		return (T) parent.findViewById(childId);
	}

	/**
	 * 在列表项视图中获取元素(带缓存)，同findViewCached
	 */
	public static <T extends View> T get(View parent, int childId) {
		return findViewCached(parent, childId);
	}

	/**
	 * 在视图中获取元素，同findView
	 */
	public static View findViewById(View parent, int childId) {
		return parent.findViewById(childId);
	}
	
}
