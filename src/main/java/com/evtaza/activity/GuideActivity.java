/*
 * Drives a three-page first-run guide: onCreate inflates three page layouts into a ViewPager, adds
 * three indicator dots below it, and moves a separate slider image over those dots as pages
 * scroll. The dot spacing is measured once after the first layout pass and is then multiplied by
 * the pager position to place the slider, so it stays at zero until that pass runs. The third page
 * reveals a button that records the guide as seen in shared preferences and moves on to
 * WelcomeActivity. Back must be pressed twice within a second to close the guide, which also sets
 * the static exited flag.
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtaza.R;
import com.evtaza.adapter.GuideViewPagerAdatper;
import com.evtaza.util.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置引导页面
 */
public class GuideActivity extends BaseActivity {
    /**
     * Set to true only when the double back press closes the guide. It is public and static so
     * that other code can read it after this activity finishes.
     */
    public static boolean exited;
    /**
     * Time in milliseconds of the last back key-up that did not close the screen. It starts at 0,
     * so the first press is always more than one second after it.
     */
    private long lastBackPressTime;
    private LinearLayout dotContainer;
    private ViewPager viewPager;
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;
    private ImageView slider;
    private Button experienceButton;
    /**
     * Horizontal pixel distance between two neighbouring dots. It stays 0 until the global layout
     * listener measures it.
     */
    private int dotSpacing;
    private List<View> pageViews;

    /**
     * 初始化 views添加监听器
     */
    private void initPageListeners() {
        // 动态改变光点的位置
        slider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Needs at least two children in the container; addDots adds them before this
                // listener is registered. The difference between their left edges is the step the
                // slider moves for each page.
                dotSpacing = dotContainer.getChildAt(1).getLeft() - dotContainer.getChildAt(0).getLeft();
                // Removing the listener stops the spacing from being measured again on every later
                // layout pass.
                slider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // 移动光点, 最后一页显示体验按钮
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position plus offset gives a fractional page index, so the slider glides between
                // dots. For example, with a spacing of 40 px, position 1 and offset 0.5, the left
                // margin becomes 60 px.
                float move = dotSpacing * (position + positionOffset);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
                layoutParams.leftMargin = (int) move;
                slider.setLayoutParams(layoutParams);
                // Index 2 is the last of the three pages built in initPageViews. The button
                // appears there and is hidden again on any other page.
                if (position == 2) {
                    experienceButton.setVisibility(View.VISIBLE);
                }
                if (position != 2) {
                    if (experienceButton.getVisibility() == View.VISIBLE) {
                        experienceButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the slider to the selected dot with no fractional part, which is where
                // onPageScrolled places it once scrolling settles.
                float move = dotSpacing * position;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
                layoutParams.leftMargin = (int) move;
                slider.setLayoutParams(layoutParams);
                if (position == 2) {
                    experienceButton.setVisibility(View.VISIBLE);
                }
                if (position != 2) {
                    if (experienceButton.getVisibility() == View.VISIBLE) {
                        experienceButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 动态添加点
     */
    private void addDots() {
        // 第一个点
        firstDot = new ImageView(this);
        firstDot.setImageResource(R.drawable.guide_point_normal);
        // The same params object, with a 20 px right margin, is reused for all three dots so they
        // share one spacing.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 20, 0);
        dotContainer.addView(firstDot, lp);

        // 第二个点
        secondDot = new ImageView(this);
        secondDot.setImageResource(R.drawable.guide_point_normal);
        dotContainer.addView(secondDot, lp);

        // 第三个点
        thirdDot = new ImageView(this);
        thirdDot.setImageResource(R.drawable.guide_point_normal);
        dotContainer.addView(thirdDot, lp);
        // Listeners are bound only after all three dot fields are assigned, because bindDotClicks
        // dereferences each of them.
        bindDotClicks();
    }

    /**
     * 添加监听
     */
    private void bindDotClicks() {
        firstDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dot maps to the page with the same index. setCurrentItem then fires the
                // page listener, which moves the slider.
                viewPager.setCurrentItem(0);
            }
        });

        secondDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        thirdDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * 初始化显示ViewPager Views
     */
    private void initPageViews() {
        pageViews = new ArrayList<View>();
        getLayoutInflater();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent, so the adapter receives detached views to add to the pager. The
        // list order sets the page order.
        View view1 = layoutInflater.inflate(R.layout.guide_pager1, null);
        View view2 = layoutInflater.inflate(R.layout.guide_pager2, null);
        View view3 = layoutInflater.inflate(R.layout.guide_pager3, null);
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        dotContainer = (LinearLayout) findViewById(R.id.in_ll);
        slider = (ImageView) findViewById(R.id.iv_light_dots);
        experienceButton = (Button) findViewById(R.id.experience);
        experienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // commit writes synchronously, so the flag is stored before this activity
                // finishes.
                getSharedPreferences("FIRST_FLAG", MODE_PRIVATE).edit().putBoolean("FIRST", false).commit();
                if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.bigorsmall_in, R.anim.bigorsmall_out);
                }
                Intent intent = new Intent();
                intent.setClass(GuideActivity.this, WelcomeActivity.class);
                GuideActivity.this.startActivity(intent);
                GuideActivity.this.finish();
            }
        });
    }

    // 加载布局文件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.guide_viewpager, null);
        setContentView(view);
        // initViews must run first because the adapter setup, addDots and initPageListeners all
        // use the views it looks up.
        initViews();
        initPageViews();
        GuideViewPagerAdatper pagerAdapter = new GuideViewPagerAdatper(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Dots are added before initPageListeners so that the layout listener finds children at
        // indices 0 and 1.
        addDots();
        initPageListeners();
        // Passing true reverses the drawing order of the pages while the transformer animates
        // them.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currentTime = System.currentTimeMillis();
                // Example: a press at 5000 ms is stored. A second press at 5600 ms is 600 ms
                // later, so the else branch closes the guide, while one at 6200 ms would only
                // replace the stored time.
                if ((currentTime - lastBackPressTime) > 1000) {
                    lastBackPressTime = currentTime;
                } else {
                    exited = true;
                    finish();
                }
                return true;
        }
        // Every key-up, back or not, is reported as handled.
        return true;
    }
}
