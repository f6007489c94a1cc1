/*
 * Shared base for the app's activities. It registers each instance with AppManager when
 * constructed, fixes the orientation to portrait, and hides the keyboard when a press lands
 * outside the focused EditText. It also keeps one tracked loading dialog, builds message and
 * update dialogs, and routes finish through AppManager, with superFinish as the direct platform
 * call. Back needs two presses within 2.5 seconds to close every activity and go to the home
 * screen. On pause and resume JPush is notified, and resuming without a network shows a toast.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evtaza.AppManager;
import com.evtaza.util.AlertDialogBuilder;
import com.evtaza.util.ApkUpdater;
import com.evtaza.util.NetworkUtils;
import com.evtaza.util.ToastUtil;
import com.evtaza.view.LoadingDialog;

import java.util.Calendar;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Assigned in onCreate, so it is null while the constructor runs.
	 */
	protected Context appContext;// 全局context

	public BaseActivity() {
		// Registration happens at construction, before onCreate, so AppManager counts the activity
		// even if creation later fails.
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 退出程序时间
	 **/
	protected Calendar lastBackTime = null;
	/**
	 * 是否请求推出程序
	 **/
	protected boolean exitRequested = false;

	public void showToast(CharSequence text) {
		// 使用自定义Toast
		ToastUtil.show(getBaseContext(), text);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param windowToken
	 *            void
	 */
	private void hideKeyboard(IBinder windowToken) {
		// A null token means nothing is focused, so there is nothing to hide.
		InputMethodManager imm;
		if (windowToken != null) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			return;
		}
	}

	/**
	 * 判断点击的是否在输入框区域之外
	 * 
	 * @param view
	 * @param event
	 * @return boolean
	 */
	private boolean isTouchOutsideEditText(View view,
			MotionEvent event) {
		// Only an EditText can be "outside"; a null or other focused view returns false. The box
		// comes from the view's position in the window, and its edges count as outside. An
		// EditText at left 0, top 100, 480 wide and 60 high has bottom 160, so a touch at y=200
		// returns true.
		if (view != null && (view instanceof EditText)) {
			int[] location = new int[2];
			location[0] = 0;
			location[1] = 0;
			view.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			if ((event.getX() <= left)
					|| (event.getX() >= right)
					|| (event.getY() <= top)
					|| (event.getY() >= bottom))
				return true;
		}
		return false;

	}

	/**
	 * 重写方法 点击任意非编辑框区域 键盘消失
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the press hides the keyboard. The event is always passed on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// May be null; isTouchOutsideEditText then returns false, so the token is never read
			// from null.
			View focusedView = getCurrentFocus();
			if (isTouchOutsideEditText(focusedView, event)) {
				hideKeyboard(focusedView.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 加载框
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * 显示加载框
	 * 
	 * @param msg
	 */
	public void showLoading(String msg) {
		// Closes any dialog already showing, so only one dialog is tracked at a time. The new one
		// can be cancelled with back but not by touching outside it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			dismissLoading();
		}
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.setMessage(msg);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	public void dismissLoading() {
		// Nulling the field makes repeated calls do nothing.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 显示更新Dialog
	 * 
	 * @param downUrl
	 */
	public void showUpdateDialog(final String downUrl) {
		// A dialog that cannot be cancelled; its positive button starts an ApkUpdater download of
		// downUrl using the base context.
		new AlertDialogBuilder(appContext)
				.create()
				.setTitle("发现新版本")
				.setMessage("是否现在更新？")
				.setCancelable(false)
				.setPositiveButton("立即更新",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ApkUpdater apkUpdater = new ApkUpdater(
										appContext);

								apkUpdater.download(downUrl);
							}
						}).show();
	}

	public void showMessage(String message) {
		new AlertDialogBuilder(this).create().setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void finish() {
		// Does not call the platform finish directly; the activity is handed to AppManager, and
		// superFinish remains as the direct route.
		AppManager.getAppManager().finishActivity(this);

	}

	public void superFinish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base context is captured here for the toasts, dialogs and network check in the other
		// methods.
		appContext = this.getBaseContext();
		// 固定为竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 点击返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press, or a press 2.5 s or more after the last, shows a toast and records
			// the time; a press within 2.5 s closes everything. With presses at 0 ms and 1800 ms
			// the app exits; with presses at 0 ms and 3000 ms the toast shows again and the timing
			// restarts from 3000 ms. Back is always consumed.
			Log.d("rrcc",
					">>>BseActivity--activitySize=" + AppManager.getAppManager().activitySize());
			// 2.5秒内连按两次返回键退出程序
			if (lastBackTime == null) {
				Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackTime = Calendar.getInstance();
			} else {
				Calendar curTime = Calendar.getInstance();
				long lastTimeValue = lastBackTime.getTime().getTime();
				long curTimeValue = curTime.getTime().getTime();
				long val = curTimeValue - lastTimeValue;
				// The lower bound rejects a negative gap, which the clock being set backwards
				// between presses would produce.
				if (0 <= val && val < 2500) {
					// 退出程序
					AppManager.getAppManager().finishAllActivities();
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					this.finish();
				} else {
					Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					lastBackTime = curTime;
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {// HOME键退出
			// HOME brings up the launcher and finishes this activity through AppManager.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			this.finish();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// JPush needs the matching pause and resume calls from each activity.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		NetworkUtils netUtils = new NetworkUtils();
		// Only warns; the activity carries on either way.
		if (!netUtils.isConnected(appContext)) {
			showToast("网络未连接,请检查网络...");
		}

	}
}
