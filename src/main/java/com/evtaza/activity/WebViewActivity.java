/*
 * Shows a web page whose address and title come from the launching Intent's "Url" and "title"
 * extras, with a progress bar that follows loading. onCreate only binds views; onStart applies the
 * settings and loads the page, so the page is requested again each time the activity is started.
 * Back steps through web history first and closes the activity once no history is left.
 */
package com.evtaza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.util.ViewUtil;

public class WebViewActivity extends BaseActivity{
    private WebView webView;
    private ProgressBar pb;
    private String url;


    private void bindViews(View v) {
        webView = (WebView) ViewUtil.findView(v, R.id.webview);
        pb = (ProgressBar) ViewUtil.findView(v, R.id.myProgressBar);
        url=getIntent().getStringExtra("Url");
        TextView title = (TextView) ViewUtil.findView(v, R.id.title_text);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * LOAD_CACHE_ELSE_NETWORK uses cached content even when it has expired, and goes to the
     * network only when nothing is cached.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        webView.requestFocus();
        //设置webview属性
        webView.getSettings().setSupportZoom(true); //支持放大缩小
        webView.getSettings().setBuiltInZoomControls(true);     //出现放大缩小按钮
        webView.getSettings().setJavaScriptEnabled(true);       //设置支持javascript脚本
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);  //设置优先读取本地缓存


        //设置webcilent
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl(url);
        webView.setWebViewClient(new UrlLoadingClient());
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, because the framework rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_PROGRESS);      //打开进度条
        View v = View.inflate(this, R.layout.webview, null);
        setContentView(v);

        bindViews(v);
    }





    /**
     * Returns false for every key except back, and also after calling finish, so other keys never
     * reach super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            }else{
                finish();
            }
        }
        return false;

    }

    /**
     * WebViewClient
     */
    private class UrlLoadingClient extends WebViewClient {
        /**
         * Returns true for every URL, so this client decides each navigation. tel: links open the
         * dialer, URLs containing the fixed chat address go to an external app through
         * ACTION_VIEW, and everything else loads in this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //处理拨打电话
            if(url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            }else if(url.contains("http://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID")){
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse(url));
                startActivity(intent);
            }else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * WebChromeClient
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // At 100 the bar is hidden. Any lower value shows it again if it is GONE and
            // updates the progress.
            if(newProgress == 100){
                System.out.println("页面加载完成！");
                pb.setVisibility(View.GONE);
            } else {
                if(View.GONE == pb.getVisibility()){
                    pb.setVisibility(View.VISIBLE);
                }
                pb.setProgress(newProgress);
                System.out.println("页面加载中...");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initWebSettings();
    }
}
