/*
 * Shows a web page in a WebView with a loading bar, using the title and orderUrl extras from the
 * intent. A non-empty orderUrl is loaded directly; an empty one makes EnterpriseStylePresenter
 * fetch the page, and it reports back through loadPage or showError. WebView settings and clients
 * are applied in onStart, which runs after onCreate has already started a direct load. Links open
 * inside the same view, and back steps through the page history before closing.
 */
package com.evtaza.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.presenter.EnterpriseStylePresenter;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.ActionView;

/**
 * 企业风采界面
 */
public class UEnterpriseActivity extends BaseActivity implements ActionView {
	private WebView webView;
	private ProgressBar progressBar;
	private EnterpriseStylePresenter pageLoader;
	String orderUrl="";
	String title="";
	
	/**
	 * Needs title set first, since the header text is taken from it here.
	 */
	private void initViews(View layout){
		webView = (WebView)ViewUtil.findView(layout, R.id.webview);
		progressBar = (ProgressBar)ViewUtil.findView(layout, R.id.myProgressBar);
		
		TextView titleText = (TextView) ViewUtil.findView(layout, R.id.title_text);
		titleText.setText(title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	/**
	 * Runs on every onStart, so settings and clients are reapplied each time the activity becomes
	 * visible.
	 */
	private void configureWebView(){
		webView.requestFocus();
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setWebViewClient(new UrlWebViewClient());
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		View layout = View.inflate(this, R.layout.webview, null);
		setContentView(layout);
		
		title=this.getIntent().getStringExtra("title");
		initViews(layout); 
		
		// The intent must carry orderUrl; an empty string selects the presenter path.
		orderUrl=this.getIntent().getStringExtra("orderUrl");
		if(!orderUrl.equals("")){
			webView.loadUrl(orderUrl);
		}
		else{
			// The presenter gets this activity as the view it reports progress, errors and the
			// page URL to.
			pageLoader = new EnterpriseStylePresenter(this);
			pageLoader.fetchEnterpriseStyle(this);
		}
	}
	
	@Override
	public void hideProgress() {
		dismissLoading();
	}

	@Override
	public void dismissLoadingDialog() {
	}

	@Override
	public void showProgress(String msg) {
		showLoading(msg);
	}

	/**
	 * Any error hides the loading indicator, shows the message and closes the screen.
	 */
	@Override
	public void showError(String error) {
		hideProgress();
		Toast.makeText(appContext, error, Toast.LENGTH_SHORT).show();		
		finish();
	}

	/**
	 * Called with the URL fetched by the presenter.
	 */
	@Override
	public void loadPage(String url) {
		webView.loadUrl(url);
		Log.i("rrcc", "mWebView.loadUrl(url)");
	}

	/**
	 * Back steps back in the page history while there is one, and closes the screen otherwise; the
	 * method returns false for any key except a back press that went back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack()){
				webView.goBack();
				return true;
			}
			finish();
		}
		return false;
	}

	/**
	 * The page is reloaded on every pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		webView.reload();
	}

	@Override
	protected void onStart() {
		super.onStart();
		configureWebView();
	}

	private class UrlWebViewClient extends WebViewClient {
		/**
		 * Every link is loaded in this same WebView, and returning true means the WebView does not
		 * handle the link itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			Log.i("rrcc", "view.loadUrl(url)");
			return true;
		}
	}
	
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			// At 100 the bar is hidden; below that it is shown again if hidden and set to the
			// current value, e.g. 40.
			if (progress == 100) { 
				System.out.println("页面加载完成！");
				progressBar.setVisibility(View.GONE);
			} else {
				if (View.GONE == progressBar.getVisibility()) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(progress); 
				System.out.println("页面加载中...");
			}
		}
		
	}

}
