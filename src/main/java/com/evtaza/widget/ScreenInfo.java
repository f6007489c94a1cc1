/*
 * Reads the activity's default display metrics once, in the constructor, and caches them; only the
 * height in pixels is exposed.
 */
package com.evtaza.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {	
	private Activity activity;
	private int screenWidth;
	private int screenHeight;
	private float density;
	private int densityDpi;

	public ScreenInfo(Activity activity){
		this.activity = activity;
		loadMetrics();
	}
	
	private void loadMetrics(){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);		
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels;
		density=dm.density;
		densityDpi=dm.densityDpi;
	}

	public int getScreenHeight(){
		return this.screenHeight;
	}
}
