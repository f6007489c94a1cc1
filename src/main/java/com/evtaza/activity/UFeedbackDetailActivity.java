/*
 * Shows one feedback thread, named by the FeedbackID intent extra, and lets the user reply with
 * text and images or close the thread. onCreate reads the extras and loads the detail into the
 * ListView; the footer with the continue and close buttons is hidden when Feedbacktype is "3".
 * Continue empties the static image caches in BitmapUtils and opens a reply popup. Its grid shows
 * the cached bitmaps plus an add tile, which opens a camera or album picker; camera paths are
 * recorded in onActivityResult, and the grid reloads in onRestart. Replies and close requests are
 * sent the same way: the parameters are turned into a string with UrlBuilder.toQueryString,
 * Base64-encoded into one "payload" field, and sent with a PUT to the URL from
 * buildSignedPayloadUrl.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.adapter.FeedbackDetailAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UFeedbackDetailBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.BitmapUtils;
import com.evtaza.util.LocalFileUtil;
import com.evtaza.util.LogUtil;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.PhotoPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UFeedbackDetailActivity extends BaseActivity implements View.OnClickListener{

	
	private EditText replyInput;
	private Button continueButton, closeButton;
	private ImageView backImage;
	
	ListView feedbackList;
	LinearLayout footerLayout;
	
	Context context;
	FeedbackDetailAdapter feedbackAdapter;
	/**
	 * Null until showReplyPopup first runs; onRestart and refreshHandler both go through this
	 * field rather than a local reference.
	 */
	UFeedbackDetailActivity.GridImageAdapter imageAdapter;
	GridView imageGrid;//图片栏
	
	
	/**
	 * Both come from intent extras in onCreate; feedbackId is reused by every close and reply
	 * request.
	 */
	String feedbackId, feedbackType;
	/**
	 * Holds the file path from the most recent openCamera call, because the capture result does
	 * not carry it back.
	 */
	private String currentPhotoPath = "";
	
	 
	/**
	 * The request targets the feedbackId field; the fId argument is not read.
	 */
	private void closeFeedback(final String fId){
		UrlBuilder ub;
		List<BasicNameValuePair> actionParams;
		List<OkHttpUtils.Param> closeParams;
		List<BasicNameValuePair> closeInfoParams;
		
		actionParams = new ArrayList<BasicNameValuePair>();
		closeInfoParams = new ArrayList<BasicNameValuePair>();
		ub = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
		actionParams.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey , "")));
		actionParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
		// actionType halt is the only body parameter; the user's uid and userType travel
		// separately in actionParams.
		closeInfoParams.add(new BasicNameValuePair("actionType", "halt"));
		
		String body = ub.toQueryString(closeInfoParams );
		closeParams = new ArrayList<OkHttpUtils.Param>();
		try {
			// UTF-8 is a charset every Java platform must support, so this catch cannot run in
			// practice; if it did, the PUT would go out with no payload.
			closeParams.add(new OkHttpUtils.Param("payload", Base64.encodeToString(body.getBytes("UTF-8"),Base64.DEFAULT)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = ub.buildSignedPayloadUrl("C_CustomerFeedback", feedbackId, actionParams , closeInfoParams);
		
		OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>(){

			@Override
			public void onSuccess(String okResult) {
				// The loading indicator was opened by the close button's click handler before this
				// call.
				dismissLoading();
				try{
					JSONObject jsonObject = new JSONObject(okResult );
					if(jsonObject != null && jsonObject.has("Success") &&
							jsonObject.getString("Success").equals("1")){
						Toast.makeText(UFeedbackDetailActivity.this, "关闭成功", Toast.LENGTH_SHORT).show();
						// Hiding the footer removes the continue and close buttons once the thread
						// is closed, so they cannot be pressed again.
						footerLayout.setVisibility(View.GONE);
					}else{
						// Any reply other than Success 1, including an expired-login error, gets
						// the same failure message here.
						Toast.makeText(UFeedbackDetailActivity.this, "关闭失败", Toast.LENGTH_SHORT).show();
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
			
		}, closeParams);
	}
	
	private void loadFeedbackDetail(final String fId) {

		UrlBuilder ub = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey , "")));
		list.add(new BasicNameValuePair("userType",PrefsHelper.getString(context, AppConstants.personTypeKey, "")));

		// The feedback id goes in as the second argument, unlike the list query, which passes an
		// empty string.
		String url = ub.buildQueryUrl("C_CustomerFeedback", fId, list);
		LogUtil.debug("rrcc", ">>>>--OrderDetail url="+url);
		OkHttpUtils.get(url, new OkHttpUtils.Callback<String>(){

			@Override
			public void onSuccess(String resultCode) {
				dismissLoading();
				try{
					JSONObject jsonObject = new JSONObject(resultCode );
					if(jsonObject != null && jsonObject.has("Success") &&
							jsonObject.getString("Success").equals("1")){
						if(jsonObject.has("CallInfo") && jsonObject.getString("CallInfo").equals("[]")){
							AppConstants.noMoreData = true;
							AppConstants.isLoadingMore = false;
						}else{
							showFeedbackDetail(resultCode);
						}
						
					}else if(jsonObject != null && jsonObject.has("Success") &&
							jsonObject.getString("Success").equals("-1") && 
							jsonObject.getString("ErrorCode").equals("2002") ){
						Toast.makeText(UFeedbackDetailActivity.this, "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
						// dismissLoading already ran at the top of onSuccess; calling it again
						// here repeats the same close.
						dismissLoading();
						AppConstants.autoLoginFlag = false;
						Intent i = new Intent(UFeedbackDetailActivity.this, LoginActivity.class);
						UFeedbackDetailActivity.this.startActivity(i);
					}

				}catch(Exception e){
					// Unlike the list screen, the catch does not dismiss the indicator again,
					// since the first line of onSuccess already did.
					e.printStackTrace();
				}
				
			}

			@Override
			public void onError(Exception e) {
				dismissLoading();
			}
			
			
		});
	}
	
	private void showFeedbackDetail(String orderDetailStr){
		
		UFeedbackDetailBean orderDetailBean = parseDetail(orderDetailStr);
		UFeedbackDetailBean.CallInfo ci = orderDetailBean.getCallInfo();
		feedbackAdapter = new FeedbackDetailAdapter(this, ci.getFeedback_list());
		feedbackList.setAdapter(feedbackAdapter);
		
		// Feedbacktype "3" hides the reply and close footer. The check runs again on every reload,
		// including the reload after a reply.
		if(feedbackType.equals("3")){
			footerLayout.setVisibility(View.GONE);
		}else{
			footerLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	 /**
     * 设置屏幕背景透明度
     * @param alpha 透明度
     */
    private void setWindowAlpha(Float alpha) {
        // Changes the alpha of the whole activity window, so 0.4 dims everything behind the popup
        // and 1 restores it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }
	
	@SuppressWarnings("deprecation")
	public void showReplyPopup(final View parent, final Context mContext) {
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_ufeedback_detailpopuwindow,null);
        // The fourth argument makes the popup focusable, which lets its EditText take keyboard
        // input.
        final PopupWindow popupPostView = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupPostView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.back));
        popupPostView.setTouchable(true);
        popupPostView.setClippingEnabled(false);
		popupPostView.setOutsideTouchable(true);
		popupPostView.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);  
		popupPostView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupPostView.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // The dim lasts until the dismiss listener at the end restores an alpha of 1, whether the
        // popup closes by submit or by an outside tap.
        setWindowAlpha(0.4f);
        popupPostView.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		final Button submitButton = (Button) layout.findViewById(R.id.tijao_btn);
		final EditText input = (EditText) layout.findViewById(R.id.inputedt);

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Only non-blank text is sent; the trimmed text is what the server receives.
				if (input.getText().toString().trim().length() > 0) {
					submitButton.setClickable(false);
					popupPostView.dismiss();
					showLoading("正在提交...");
					// feedbackId is passed as reloadId, so a successful reply reloads this same
					// thread.
					submitReply(input.getText().toString().trim(), feedbackId);
					submitButton.setClickable(true);
				} else {
					Toast.makeText(mContext, "请输入意见", Toast.LENGTH_SHORT).show();
				}
			}
		});
		imageGrid = (GridView) layout.findViewById(R.id.noScrollgridview1);//评论中的图片显示
		imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置点击效果为只有图片点击效果
		imageAdapter = new GridImageAdapter(mContext);
		// refresh starts a background load right away, so the grid can fill from any pending image
		// paths before the first tap.
		imageAdapter.refresh();
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// The position equal to bitmapCache.size() is the trailing add tile. Example: with
				// two images, positions 0 and 1 open PhotoActivity with that index as ID, and
				// position 2 opens the picker.
				if(position !=BitmapUtils.bitmapCache.size()){
					Intent intent = new Intent(mContext,PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}else{
					// The picker shows itself from its own constructor, so creating it is enough.
					new UFeedbackDetailActivity.ImagePickerPopup(UFeedbackDetailActivity.this, parent );//选择打开相册还是相机
				}
			}
		});
        popupPostView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);// 设置屏幕透明度
            }
        });

    }
	
	/**
	 * Has no list of its own: it reads the static BitmapUtils.bitmapCache, so anything else that
	 * changes that cache changes what the grid shows.
	 */
	public class GridImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
        private int selectedIndex = -1;
		public GridImageAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}
		
        public void refresh()
        {
            loadImages();
        }

        /**
         * Runs BitmapUtils.loadPending off the main thread and hands it refreshHandler. Messages
         * sent to that handler are handled on the thread that built the adapter, which is the main
         * thread here, because showReplyPopup runs from a click.
         */
        public void loadImages() {
        	new Thread(new Runnable(){
	                @Override
	                public void run(){
					BitmapUtils.loadPending(refreshHandler);
				}
			}).start();
		}
		@Override
		public int getCount() {
			// One extra slot for the add tile. Example: three cached bitmaps give a count of 4,
			// and the add tile sits at position 3.
			return BitmapUtils.bitmapCache.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			System.out.println("测试下表="+position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The visibility is reset because a recycled view may have been hidden at position 5.
			holder.imageView.setVisibility(View.VISIBLE);
			if (position == BitmapUtils.bitmapCache.size()) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
			} else {
				holder.imageView.setImageBitmap(BitmapUtils.bitmapCache.get(position));

			}
			// With five images, the add tile lands at position 5 and is hidden, so the grid offers
			// no sixth slot; this matches the limit of five paths in onActivityResult.
			if (position == 5) {
				holder.imageView.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView imageView;
		}

		/**
		 * Created when the adapter is built, with no Looper given, so it uses the Looper of the
		 * building thread.
		 */
		Handler refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A message with what 2 carries one decoded Bitmap, which is appended to the
				// shared cache. Both 1 and 2 then refresh whichever adapter the activity currently
				// holds in imageAdapter; other values are ignored.
				if (msg.what == 2) {
					BitmapUtils.bitmapCache.add((Bitmap) msg.obj);
				}
				if (msg.what == 1 || msg.what == 2) {
					imageAdapter.notifyDataSetChanged();
				}
				super.handleMessage(msg);
			}
		};

    }
	
	/**
	 * Fills the screen, and its constructor shows it at the bottom of parent right away, so a
	 * caller only needs new.
	 */
	public class ImagePickerPopup extends PopupWindow {
		public ImagePickerPopup(final Context context, View parent) {//打开相册或者相机选择的popWindow
			super(context);
			View view = View.inflate(context, R.layout.item_popupwindows, null );
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);//设置弹出窗体的宽
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);//设置弹出窗体的高
			// A background drawable is set so that, together with setOutsideTouchable, a touch
			// outside the content can dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);//设置弹出窗体可点击
			setOutsideTouchable(true);
			setContentView(view);//设置弹出窗体的布局
			showAtLocation(parent , Gravity.BOTTOM, 0, 0);
			update();
			Button cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button albumButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			cameraButton.setOnClickListener(new View.OnClickListener() {//相机拍照
				public void onClick(View v) {
					openCamera();
					ImagePickerPopup.this.dismiss();
				}
			});
			albumButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The album screen works on its own; when the user returns, onRestart
					// refreshes the grid.
					Intent intent=new Intent(UFeedbackDetailActivity.this,TestPicActivity.class);//选择相册的activity
					startActivity(intent);
					ImagePickerPopup.this.dismiss();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ImagePickerPopup.this.dismiss();
				}
			});
		}
	}
	
	public void openCamera(){
		// Runs only when external storage is mounted; otherwise the user gets a message and no
		// capture starts.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File dir = new File(Environment.getExternalStorageDirectory()+"/myimage/");
			if(!dir.exists()){
				dir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name is the current time in milliseconds, for example 12345.jpg inside
			// myimage, so each capture gets a new file.
			File file = new File(dir ,String.valueOf(System.currentTimeMillis())+".jpg");
			currentPhotoPath = file.getPath();//保存当前照片路径，用来关联onActivitResult返回结果
			Uri imageUri = Uri.fromFile(file);
			// With EXTRA_OUTPUT set, the camera writes the full image to that file, which is why
			// the path is kept in currentPhotoPath.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			// Request code 0 is matched by case 0 in onActivityResult.
			this.startActivityForResult(intent, 0);
		}else{
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0://相机返回结果，记录照片路径
			// Request code 0 is the capture started in openCamera, and only RESULT_OK adds the
			// path, so a cancelled capture adds nothing. No path is added once five are held. The
			// bitmap itself is built later by loadImages, run from onRestart.
			if(BitmapUtils.pathCache.size() < 5 && resultCode == RESULT_OK){
				BitmapUtils.pathCache.add(currentPhotoPath);
			}
			break;

		default:
			break;
		}
	}
	
	/**
     * 将Bitmap转成base64编码
     * @param bitmap 位图
     * @return base64字符串，失败时为null
     */
    public static String encodeBitmap(Bitmap bitmap) {
        // Writes a JPEG at quality 100 into memory and returns its Base64 text. A null bitmap
        // returns null, and so does an IOException.
        String encoded = null;
        ByteArrayOutputStream baos = null;
        //将位图信息写到byte数组中
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray
                // still works after close, and the second close in finally is harmless.
                baos.close();
                // 用Base64算法进行转换
                encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encoded;
    }
	
	/**
	 * The URL uses the feedbackId field; reloadId is only used for the reload after success.
	 */
	void submitReply(String replyInfo, final String reloadId) {
		UrlBuilder ub;
		List<BasicNameValuePair> actionParams;
		List<OkHttpUtils.Param> replyParams;
		List<BasicNameValuePair> replyInfoParams;
		
		actionParams = new ArrayList<BasicNameValuePair>();
		replyInfoParams = new ArrayList<BasicNameValuePair>();
		ub = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
		actionParams.add(new BasicNameValuePair("uid", PrefsHelper.getString(context, AppConstants.prisIdKey , "")));
		actionParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
		replyInfoParams.add(new BasicNameValuePair("actionType", "reply"));
		replyInfoParams.add(new BasicNameValuePair("content", replyInfo));
		// Each cached bitmap becomes one numbered parameter starting at 1. Example: three images
		// give img1, img2 and img3. A null entry adds the name with a null value.
		for(int i = 0; i < BitmapUtils.bitmapCache.size(); i++){//将图片转换成base64编码加入到请求参数中
			String encodedBm = encodeBitmap(BitmapUtils.bitmapCache.get(i));
			int j = i+1;
			replyInfoParams.add(new BasicNameValuePair("img"+j, encodedBm));
		}
		
		

		String body = ub.toQueryString(replyInfoParams );
		replyParams = new ArrayList<OkHttpUtils.Param>();
		try {
			replyParams.add(new OkHttpUtils.Param("payload", Base64.encodeToString(body.getBytes("UTF-8"),Base64.DEFAULT)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The request is built from replyInfoParams, which now holds the text and all the images.
		String url = ub.buildSignedPayloadUrl("C_CustomerFeedback", feedbackId, actionParams , replyInfoParams);
		OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>(){

			@Override
			public void onSuccess(String okResult) {
				dismissLoading();
				// The shared cache is cleared on any server reply, success or not; onError leaves
				// it intact.
				BitmapUtils.bitmapCache.clear();
				try{
					JSONObject jsonObject = new JSONObject(okResult );
					if(jsonObject != null && jsonObject.has("Success") &&
							jsonObject.getString("Success").equals("1")){
						Toast.makeText(UFeedbackDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						// Reloads the thread so the new reply appears. loadFeedbackDetail does not
						// show the indicator again; it only dismisses it.
						loadFeedbackDetail(reloadId);
					}else if(jsonObject != null && jsonObject.has("Success") &&
							jsonObject.getString("Success").equals("-1") && 
							jsonObject.optString("ErrorCode").equals("2002") ){
						Toast.makeText(UFeedbackDetailActivity.this, "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(UFeedbackDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}

			@Override
			public void onError(Exception e) {
				dismissLoading();
				Toast.makeText(UFeedbackDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		} , replyParams);
	}
	 
	/**
	 * Throws JsonSyntaxException on malformed JSON; inside onSuccess that is caught by the generic
	 * catch.
	 */
	UFeedbackDetailBean parseDetail(String s) {
		Gson gson = new Gson();
		return gson.fromJson(s, UFeedbackDetailBean.class);
	}
	
	/**
	 * replyInput is looked up here, but replies are read from the popup's own inputedt view.
	 */
	void initViews(){
		replyInput = (EditText)findViewById(R.id.inputedt);
		continueButton = (Button)findViewById(R.id.jixu_btn);
		closeButton = (Button)findViewById(R.id.guanbi_btn);
		backImage = (ImageView)findViewById(R.id.backimg);
		feedbackList = (ListView)findViewById(R.id.feedback_listview);
		footerLayout = (LinearLayout)findViewById(R.id.ll_feedback);
		continueButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {

		switch(view.getId()){
		case R.id.backimg:
					this.finish();
				break;
		case R.id.jixu_btn:
					// The image caches in BitmapUtils are static and shared, so they and the saved
					// files are emptied before each new reply. loadedCount goes back to 0 to match
					// the empty pathCache.
					BitmapUtils.bitmapCache.clear();
					BitmapUtils.pathCache.clear();
					BitmapUtils.loadedCount = 0;
					// The saved files are removed together with the caches, so each reply starts
					// with no images.
					LocalFileUtil.clearDir();
					showReplyPopup(view, context);
				break;
		case R.id.guanbi_btn:
				// The indicator shown here is closed by closeFeedback's callbacks.
				showLoading("正在提交...");
				closeFeedback(feedbackId);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before any request, because the request builders read preferences
		// through it.
		context = this;
		setContentView(R.layout.activity_ufeedback_detail);
		initViews();
		// The extra keys FeedbackID and Feedbacktype must match exactly what the opening screen
		// puts in the intent.
		feedbackId = getIntent().getStringExtra("FeedbackID");
		feedbackType = getIntent().getStringExtra("Feedbacktype");
		showLoading("加载中...");
		loadFeedbackDetail(feedbackId);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("rrcc","UFeedbackDetailActivity onDestroy");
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
	protected void onRestart() {
		// Runs on return from the camera, PhotoActivity or the album so that new images reach the
		// grid. imageAdapter is null before the first popup, and the empty catch discards that
		// case.
		try {
			imageAdapter.refresh();//刷新图片栏
		} catch (Exception e) {
		}
		super.onRestart();
	}
	
	public void showpopwindow(View view) {
		new PhotoPopupWindow(this, view);

	}
	
}
