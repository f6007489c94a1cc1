/*
 * Shows the signed-in user's feedback list. Each time the screen resumes it shows a loading
 * indicator and requests C_CustomerFeedbackList, built from the session user id and token plus
 * three stored preference values. A successful reply is parsed with Gson into a new
 * FeedbackAdapter for the ListView. An empty CallInfo only sets the shared AppConstants paging
 * flags, and a Success of -1 with ErrorCode 2002 clears autoLoginFlag and opens LoginActivity. The
 * new button opens UNewFeedbackActivity, and the back image or back key finishes the screen.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.adapter.FeedbackAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UFeedbackBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UFeedbackActivity extends BaseActivity implements View.OnClickListener{

	private Button newButton;
	private ImageView backImage;
	
	private Context context;
	ListView feedbackList;
	FeedbackAdapter adapter;

	List<UFeedbackBean.Feedback> feedbacks = null;
	
	
	
	/**
	 * Builds a fresh adapter on every successful load rather than updating the old one, so the
	 * list always reflects the latest reply in full.
	 */
	private void showFeedbackList(String feedbackListStr){
		
		UFeedbackBean orderListBean = parseFeedback(feedbackListStr);
		UFeedbackBean.CallInfo ci = orderListBean.getCallInfo();
		adapter = new FeedbackAdapter(this, ci.getFeedback_list());
		feedbackList.setAdapter(adapter);
		
	}
	
	private void loadFeedbackList() {

		UrlBuilder ub = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
	    // Missing preferences are sent as empty strings rather than being left out of the query.
	    list.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
	    list.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey, "")));
	    list.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
		String url = ub.buildQueryUrl("C_CustomerFeedbackList", "", list);
		Log.d("rrcc", "C_CustomerFeedbackList rul=="+url);
	    OkHttpUtils.get(url, new OkHttpUtils.Callback<String>(){

			@Override
			public void onSuccess(String resultCode) {
				// Called first so the indicator from onResume is closed on every reply, whatever
				// its content.
				dismissLoading();
				try{
					JSONObject jsonObject = new JSONObject(resultCode );
					if(jsonObject != null && jsonObject.has("Success") &&
							jsonObject.getString("Success").equals("1")){
						// An empty CallInfo array leaves the current adapter in place, so the list
						// keeps whatever it showed before.
						if(jsonObject.has("CallInfo") && jsonObject.getString("CallInfo").equals("[]")){
							AppConstants.noMoreData = true;
							AppConstants.isLoadingMore = false;
						}else{
							showFeedbackList(resultCode);
						}
						
					}else if(jsonObject != null && jsonObject.has("Success") &&
							jsonObject.getString("Success").equals("-1") && 
							jsonObject.getString("ErrorCode").equals("2002") ){
						Toast.makeText(UFeedbackActivity.this, "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
						AppConstants.autoLoginFlag = false;
						Intent i = new Intent(UFeedbackActivity.this, LoginActivity.class);
						UFeedbackActivity.this.startActivity(i);
					}

				}catch(Exception e){
					e.printStackTrace();
					dismissLoading();
				}

			}

			@Override
			public void onError(Exception e) {
				dismissLoading();
			}
	    });
	}
	
	
	/**
	 * Throws JsonSyntaxException on malformed JSON; inside onSuccess that is caught by the generic
	 * catch.
	 */
	UFeedbackBean parseFeedback(String s) {
		Gson gson = new Gson();
		return gson.fromJson(s, UFeedbackBean.class);
	}
	
	
	void initViews(){
		newButton = (Button)findViewById(R.id.xinjian_btn);
		backImage = (ImageView)findViewById(R.id.backimg);
		feedbackList = (ListView)findViewById(R.id.feedback_listview);
		newButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {

		// Only backimg and xinjian_btn get this listener in initViews, so the feedback_listview
		// case is never reached from here.
		switch(view.getId()){
		case R.id.backimg:
					this.finish();
				break;
		case R.id.xinjian_btn:
					Intent mIntent = new Intent(this , UNewFeedbackActivity.class);
					this.startActivity(mIntent);
				break;
		case R.id.feedback_listview:
			
			
				break;
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ufeedback);
		
		context = this;
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Consumes the back key after finishing, so the superclass never handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the list each time the user returns, for
		// example after leaving UNewFeedbackActivity.
		super.onResume();
		showLoading("加载中...");
		loadFeedbackList();
		
	}
	
	
}
