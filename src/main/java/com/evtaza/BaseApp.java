/*
 * Application subclass that stores itself in a static field when created, then sets up the image
 * loader with its default configuration and starts the push service. getContext reads that field,
 * so it works only after onCreate has run.
 */
package com.evtaza;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

/**
 * 类名称：BaseApp
 * 类描述：应用的 Application，提供全局 Context，初始化图片加载和推送
 */
public class BaseApp extends Application {

	private static BaseApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
	}

	public static BaseApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}
}
