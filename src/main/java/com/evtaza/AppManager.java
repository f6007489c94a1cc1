/*
 * Keeps one process-wide stack of open activities so that one or all of them can be finished from
 * anywhere. Each activity is added at most once, finishing takes it off the stack before closing
 * it, and a BaseActivity is closed through superFinish instead of finish.
 */
package com.evtaza;

import android.app.Activity;

import com.evtaza.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 类名称：AppManager
 * 类描述：Activity 栈管理，记录打开的 Activity，用于关闭单个或全部 Activity
 */
public class AppManager {

	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			synchronized (AppManager.class) {
				// Checked again inside the lock, so two threads that both saw null still build
				// just one manager.
				if (instance == null) {
					instance = new AppManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Same single manager as getInstance.
	 */
	public static AppManager getAppManager() {
		return getInstance();
	}

	/**
	 * 添加Activity到栈，已在栈中的不再添加
	 */
	public void addActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 从栈中移除并关闭指定的Activity
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		close(activity);
	}

	/**
	 * 关闭栈中所有Activity并清空栈
	 */
	public void finishAllActivities() {
		// The stack is copied and cleared first, so the loop walks a list that stays the same
		// while each activity closes.
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : activities) {
			close(activity);
		}
	}

	public int activitySize() {
		return activityStack.size();
	}

	/**
	 * BaseActivity.finish() comes back here, so a BaseActivity is closed through superFinish.
	 */
	private void close(Activity activity) {
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).superFinish();
		} else {
			activity.finish();
		}
	}
}
