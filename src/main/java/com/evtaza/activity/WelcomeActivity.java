/*
 * Shows a splash screen with a welcome image and a five-second countdown button, then sends the
 * user on to another screen. onCreate reads a first-launch flag from the FIRST_FLAG preferences.
 * On a first launch it hands off to GuideActivity at once; otherwise it starts the countdown. The
 * login fields filled by loadSettings pick the destination (UBaseActivity, BBaseActivity or
 * LoginActivity), either when the countdown reaches 100 or when the button is tapped. Two back
 * presses within one second set the static exiting flag and close the screen.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.evtaza.R;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ClickFilter;
import com.evtaza.util.ImageDownloader;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.CircleTextProgressbar;

/***
 * 启动欢迎界面
 */
public class WelcomeActivity extends BaseActivity {
	private ImageView adImage;
	/**
	 * Static, so it can be read after this activity is gone; only the double back press in onKeyUp
	 * sets it to true.
	 */
	public static boolean exiting = false;
	/**
	 * Time in milliseconds of the last back press that was only recorded. It starts at 0, so the
	 * first press always counts as a first press.
	 */
	private long lastBackPressTime;
	private CircleTextProgressbar skipButton;

	private boolean isFirstLaunch;

	//登录缓存
    private String loginToken = "";
    private String loginUid = "";
    private String userType = "";
    private String enterpriseId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_welcome, null);
		setContentView(view);			

		// Hides the navigation bar while the splash is shown.
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		SharedPreferences preferences = getSharedPreferences("FIRST_FLAG",MODE_PRIVATE);
		// Defaults to true, so a missing key is treated as a first launch.
		isFirstLaunch = preferences.getBoolean("FIRST", true);
		
		initImage(view);
		initSkipButton(view);

        // Must run before the countdown starts, because both skip paths read the login fields it
        // fills.
        loadSettings();

		if(isFirstLaunch) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			// The countdown is never started in this branch; the guide screen takes over and this
			// screen closes.
			finish();		}else {
			skipButton.start();		}
	}
	
	/**
     *初始化图片
     */
    private void initImage(View view) {  
    	adImage = (ImageView) ViewUtil.findView(view, R.id.imageView);
    	
    	adImage.setScaleType(ImageView.ScaleType.FIT_XY);

    	// When loadImage returns null, the bundled welcome drawable is shown instead; the catch
    	// below uses the same fallback if setting the image throws.
    	Bitmap bitmap = ImageDownloader.loadImage(AppConstants.welcomeImagePath);
		try{
			
			if(bitmap != null) {
				adImage.setImageBitmap(bitmap);
			}else {
				adImage.setImageDrawable(getResources().getDrawable(R.drawable.welcome));		
			}
		}catch(Exception e) {
			e.printStackTrace();
			adImage.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
		}
		      
    } 
    
    /**
     * 初始化按钮跳转
     */
    private void initSkipButton(View view) {
        skipButton = (CircleTextProgressbar)findViewById(R.id.tv_red_skip);
        // The countdown lasts 5000 ms before the listener below sees progress 100.
        skipButton.setTimeMillis(5000L);

        skipButton.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        skipButton.setProgressColor(0xFFF0CA00);
        skipButton.setInCircleColor(0xFF939494);

        // Only progress 100 triggers navigation. A user counts as logged in only when token, uid
        // and type are all non-empty. Type "1" goes to UBaseActivity and any other non-empty type
        // to BBaseActivity; for example, type "2" with a saved token and uid opens BBaseActivity,
        // while an empty uid opens LoginActivity.
        skipButton.setCountdownProgressListener(0, new CircleTextProgressbar.ProgressListener(){
            @Override
            public void onProgress(int what, int progress) {
                if (progress == 100) {
					Intent intent = new Intent();
					if (!"".equals(loginToken) && !"".equals(loginUid) && !"".equals(userType)) {
						if("1".equals(userType)){
							intent.setClass(WelcomeActivity.this, UBaseActivity.class);
						}else{
							intent.setClass(WelcomeActivity.this, BBaseActivity.class);
						}
					}else{//未登录
						intent.setClass(WelcomeActivity.this, LoginActivity.class);
					}
					startActivity(intent);
                    // Stops the countdown before finishing, so it does not fire again.
                    skipButton.stop();
					finish();
                }
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Drops a tap that ClickFilter reports as a rapid repeat, so a double tap does not
				// start two screens.
				if (ClickFilter.isRapidClick(R.id.btn_refund)) {
					return;
				}
				Intent intent = new Intent();
				// Same routing as the countdown listener above; a change to one should be mirrored
				// in the other.
				if (!"".equals(loginToken) && !"".equals(loginUid) && !"".equals(userType)) {
					if("1".equals(userType)){
						intent.setClass(WelcomeActivity.this, UBaseActivity.class);
					}else{
						intent.setClass(WelcomeActivity.this, BBaseActivity.class);
					}
				}else{//未登录
					intent.setClass(WelcomeActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				skipButton.stop();
				finish();
			}
        });

    }
	
	/**
	 * 缓存用户数据
	 */
	private void loadSettings() {
		Context context = this;
		// Each value defaults to "", which the routing checks treat as not logged in.
		loginToken = PrefsHelper.getString(context, AppConstants.privateKeyKey, "");
		loginUid =  PrefsHelper.getString(context, AppConstants.uidKey, "");
		userType =  PrefsHelper.getString(context, AppConstants.personTypeKey, "");
		enterpriseId =  PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "");

		// Only non-empty values are pushed into the shared UserSession; empty ones leave whatever
		// it already holds.
		if (!"".equals(loginToken)) {
			UserSession.getInstance().setToken(loginToken);
		}
		if (!"".equals(loginUid)) {
			UserSession.getInstance().setUserId(loginUid);
		}
	}
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long nowTime = System.currentTimeMillis();
			// For example, presses at 10000 ms and 10600 ms differ by 600, so the second press
			// closes the screen. A second press at 11500 ms would only be recorded again, and
			// returning true consumes it.
			if (nowTime - lastBackPressTime > 1000) {
				lastBackPressTime = nowTime;
				return true;
			}
			exiting = true;
	        skipButton.stop();
            finish();

		} 
		// After an exit, the event also passes to the base class handling.
		return super.onKeyUp(keyCode, event);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume and pause to the JPush SDK so both lifecycle calls stay paired.
		JPushInterface.onResume(this);
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes this screen when it returns to the front after the guide has set its exited flag.
        if (GuideActivity.exited == true) {
            finish();
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
