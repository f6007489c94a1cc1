/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds a page to the container and
 * returns that same view as its key. As a result, isViewFromObject compares by identity, and
 * destroyItem removes the view again.
 */
package com.evtaza.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideViewPagerAdatper extends PagerAdapter {

	
	//界面列表
	private List<View> pages;
	
	public GuideViewPagerAdatper (List<View> pages) {
		this.pages = pages;
	}
	
	/**
	 * 获得当前界面数
	 */
	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * 初始化position位置的界面
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view with a parent cannot be added, so a page must be destroyed before it is
		// instantiated again.
		container.addView(pages.get(position));
		
		return pages.get(position);
	}
	
	/**
	 * 断言指定的key-object键对是否产生自给定视图
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * 销毁position位置的界面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
		
	}
	

}
