/*
 * Collects a feedback text and up to five photos and posts them, Base64-encoded, to the
 * C_CustomerFeedback resource. Photos live in static lists on BitmapUtils: pathCache gets file
 * paths from the camera result, and a background thread decodes pending paths and hands the
 * bitmaps back through the adapter's Handler into bitmapCache. The grid draws one cell per bitmap
 * plus an add cell. onCreate empties those lists and the local file directory so each form starts
 * without photos, and onRestart reloads the grid after returning from another screen. Submitting
 * disables the button until the server answers; the answer then closes the form, sends the user to
 * login, or shows a failure toast.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.api.UrlBuilder;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.BitmapUtils;
import com.evtaza.util.LocalFileUtil;
import com.evtaza.util.LogUtil;
import com.evtaza.util.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UNewFeedbackActivity extends BaseActivity implements OnClickListener{
	private ImageView backImage;
	/**
	 * Holds this activity; set in onCreate and used for preference reads in submitFeedback.
	 */
	private Context activityContext;
	private EditText inputEdit;
	private Button submitButton;

    private GridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    /**
     * Path of the file the camera was asked to write. takePhoto sets it and onActivityResult reads
     * it, so it only holds the latest request.
     */
    private String photoPath="";

    /**
     * Shows itself as soon as it is constructed, so callers only need to create it; each button
     * dismisses the popup after acting.
     */
    public class PhotoPickerPopup extends PopupWindow {
   	 
        public PhotoPickerPopup(final Context mContext, View parent) {
            super(mContext);
    
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            // A background drawable is set so that, with focusable and outside-touchable on, a
            // touch outside the popup or the back key dismisses it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button albumButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            cameraButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    takePhoto();
                    dismiss();
                }
            });
            albumButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Album choice is delegated to TestPicActivity; the popup closes right after
                    // starting it.
                    Intent intent = new Intent(UNewFeedbackActivity.this,TestPicActivity.class);
        			startActivity(intent);
                    dismiss();
                }
            });
            cancelButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Adapts the shared bitmapCache to the grid: position i shows bitmap i, and the position equal
     * to the cache size shows the add-picture icon. For example, with 3 bitmaps getCount is 4 and
     * position 3 is the add cell.
     */
    public class PhotoGridAdapter  extends BaseAdapter{

	    private LayoutInflater inflater;
	    private int selectedPosition = -1;

	    /**
	     * Created with the no-argument constructor on the thread that builds the adapter, the UI
	     * thread via initViews, so messages from the loader thread are handled there. A message
	     * with what 2 carries a decoded Bitmap to append before refreshing; what 1 only refreshes.
	     */
	    Handler refreshHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            switch(msg.what){
	                case 2:
	                    BitmapUtils.bitmapCache.add((Bitmap) msg.obj);
	                    photoAdapter.notifyDataSetChanged();
	                    break;
	                case 1:
	                    photoAdapter.notifyDataSetChanged();
	                    break;
	                default:
	                    break;
	            }
	            super.handleMessage(msg);
	        }
	    };

	    public PhotoGridAdapter(Context context) {
	        inflater = LayoutInflater.from(context);
	    }

	    public  class GridItemHolder {
	        public ImageView image;
	    }

	    public void refresh(){
	        loadPhotos();
	    }

	    @Override
	    public int getCount() {
	        // One more than the number of bitmaps, for the trailing add cell; with an empty cache
	        // the grid shows only that cell.
	        return BitmapUtils.bitmapCache.size()+1;
	    }

	    @Override
	    public Object getItem(int i) {
	        return null;
	    }

	    @Override
	    public long getItemId(int i) {
	        return 0;
	    }

	    @Override
	    public View getView(int i, View view, ViewGroup viewGroup) {
	        GridItemHolder holder = null;
	        if (view == null) {
	            view = inflater.inflate(R.layout.item_published_grida, viewGroup, false);
	            holder = new GridItemHolder();
	            holder.image = (ImageView) view.findViewById(R.id.item_grida_image);
	            view.setTag(holder);
	        } else {
	            holder = (GridItemHolder) view.getTag();
	        }
	        // Visibility is reset on every call because a recycled view may have been hidden while
	        // it sat at position 5.
	        holder.image.setVisibility(View.VISIBLE);
	        if(i==BitmapUtils.bitmapCache.size())
	        {
	            holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
	        }else {
	            holder.image.setImageBitmap(BitmapUtils.bitmapCache.get(i));
	        }
	        // Position 5 is always hidden. With 5 bitmaps getCount is 6 and the sixth cell is the
	        // add icon, so hiding it leaves no way to add a sixth photo from the grid.
	        if(i==5){holder.image.setVisibility(View.GONE);}
	        return view;
	    }

	    /**
	     * Decodes the pending photo paths on a background thread and refreshes the grid.
	     */
	    public void loadPhotos(){
	        // Decoding runs off the UI thread, and the grid sees the decoded bitmaps only through
	        // refreshHandler.
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                BitmapUtils.loadPending(refreshHandler);
	            }
	        }).start();
	    }
	}
    
    /**
     * Compresses at JPEG quality 100 and Base64-encodes the bytes; a null bitmap or an IOException
     * returns null. Closing a ByteArrayOutputStream has no effect, so toByteArray after close
     * still returns the data and the second close in finally changes nothing.
     */
    public static String bitmapToBase64(Bitmap bitmap) {  
        String result = null;  
        ByteArrayOutputStream baos = null;  
        try {  
            if (bitmap != null) {  
                baos = new ByteArrayOutputStream();  
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
                  
                baos.flush();  
                baos.close();  
                  
                byte[] bitmapBytes = baos.toByteArray();  
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                if (baos != null) {  
                    baos.flush();  
                    baos.close();  
                }  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
        return result;  
    }
    
	/**
	 * Same request shape as markMessageRead in UMessageDetail, but sent as a POST. uid and
	 * userType go in the query list, and content plus one imgN field per cached bitmap go in the
	 * body list. That list is rendered as a query string, Base64-encoded and sent as payload, with
	 * an empty resource id.
	 */
	void submitFeedback(String feedbackContent){
		List<BasicNameValuePair> queryParams = new ArrayList<BasicNameValuePair>();
		List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();

		UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance()
				.getToken());
		queryParams.add(new BasicNameValuePair("uid", PrefsHelper.getString(
				activityContext, AppConstants.uidKey, "")));
		queryParams.add(new BasicNameValuePair("userType", PrefsHelper
				.getString(activityContext, AppConstants.personTypeKey, "")));
		bodyParams.add(new BasicNameValuePair("content", feedbackContent));
		
		 // Keys are numbered from 1 in cache order, e.g. two photos give img1 and img2. Each value
		 // is a whole Base64 JPEG, so the payload grows with every photo.
		 for (int i = 0; i < BitmapUtils.bitmapCache.size(); i++) {
			 String encodedBitmap = bitmapToBase64(BitmapUtils.bitmapCache.get(i));
			 bodyParams.add(new BasicNameValuePair("img"+(i+1), encodedBitmap));
		 }

		String bodyPayload = builder.toQueryString(bodyParams);
		List<OkHttpUtils.Param> paramList = new ArrayList<OkHttpUtils.Param>();
		try {
			String encodedPayload = Base64.encodeToString(
					bodyPayload.getBytes("UTF-8"), Base64.DEFAULT);
			paramList.add(new OkHttpUtils.Param("payload", encodedPayload));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = builder.buildPayloadUrl("C_CustomerFeedback", "",
				queryParams, bodyParams);
		LogUtil.debug("rrcc", ">>>>--UserFeedback--url=" + url);
		OkHttpUtils.post(url, new OkHttpUtils.Callback<String>() {

					@Override
					public void onError(Exception e) {
						dismissLoading();
						// Re-enabling the button in both callbacks undoes the setClickable(false)
						// from onClick, which allows a retry.
						submitButton.setClickable(true);
						Toast.makeText(UNewFeedbackActivity.this, "提交失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String body) {
						dismissLoading();
						submitButton.setClickable(true);
						try {
							JSONObject json = new JSONObject(body);

							// "1" closes the form. A "-1" without an ErrorCode falls through
							// to the failure toast.
							if (json != null && json.has("Success")	&& json.getString("Success").equals("1")) {
								Toast.makeText(UNewFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
								finish();
							} else if (json != null && json.has("Success")
									&& json.getString("Success").equals("-1")
									&& json.optString("ErrorCode").equals("2002")) { // 登陆失效，重新登录
								// For ErrorCode 2002 the auto-login flag is cleared and
								// LoginActivity is opened on top. This form is not finished, so it
								// stays underneath.
								Toast.makeText(UNewFeedbackActivity.this,
										"登陆失效，重新登陆", Toast.LENGTH_SHORT)
										.show();
								AppConstants.autoLoginFlag = false;
								Intent intent = new Intent(UNewFeedbackActivity.this,
										LoginActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(UNewFeedbackActivity.this, "提交失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							// Catching Exception covers JSON errors and anything thrown while
							// reacting to the reply; the button was already re-enabled above.
							e.printStackTrace();
						}

					}

				}, paramList);
	}
	
	
    /**
     * Must run after setContentView. The adapter is refreshed before being attached, so decoding
     * of any pending paths starts at once.
     */
    void initViews(){
    	inputEdit = (EditText)this.findViewById(R.id.inputedt);
		submitButton = (Button)this.findViewById(R.id.tijao_btn);
		backImage = (ImageView)this.findViewById(R.id.backimg);

		submitButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		
        photoGrid = (GridView)this.findViewById(R.id.noScrollgridview);
        // A transparent selector removes the grid's default press highlight.
        photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        photoAdapter = new PhotoGridAdapter(UNewFeedbackActivity.this);
        photoAdapter.refresh();
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

                // Tapping the add cell opens the picker popup anchored to the grid; any other cell
                // opens PhotoActivity with its position as the ID extra.
                if(index==BitmapUtils.bitmapCache.size()){
                    new PhotoPickerPopup(UNewFeedbackActivity.this, photoGrid);
                }else{
                    Intent intent = new Intent(UNewFeedbackActivity.this,PhotoActivity.class);
                    intent.putExtra("ID", index);
                    startActivity(intent);
                }
            }
        });
    }
    
    public void takePhoto(){
        // Proceeds only when external storage is mounted; otherwise it shows a toast and starts
        // nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // sd Card is Ready
            File picPath = new File(Environment.getExternalStorageDirectory()+"/myimage/");

            if(!picPath.exists()){
                picPath.mkdirs();
            }
           
            // File names are the current time in milliseconds, e.g. 12345.jpg, so separate shots
            // get separate names.
            File path = new File(picPath, String.valueOf(System.currentTimeMillis()) + ".jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Stored before the camera starts because the path is not read back from the result.
            // Request code 0 ties the result to case 0 in onActivityResult.
            photoPath = path.getPath();
            Uri uri = Uri.fromFile(path);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	        case 0:

	        	// A path is added only for request 0 with a RESULT_OK result and fewer than five
	        	// paths held; with 5 paths already held, a new shot is ignored.
	        	if(BitmapUtils.pathCache.size() < 5){

		            if (resultCode == RESULT_OK) {
		
		                BitmapUtils.pathCache.add(photoPath);
		     
		            }
		            break;
	            
	        	}
	  
	    }
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimg:
                finish();
                break;
            case R.id.tijao_btn:
            	// The trimmed text must be non-empty, so input of only spaces shows the prompt
            	// toast instead of submitting.
            	if(inputEdit.getText().toString().trim().length()>0){
            		showLoading("提交中...");
            			// The button is disabled before the request so repeated taps cannot submit
            			// twice; submitFeedback's callbacks enable it again.
            			submitButton.setClickable(false);
            			submitFeedback(inputEdit.getText().toString().trim());
            	}else{
            		Toast.makeText(UNewFeedbackActivity.this, "请输入意见", Toast.LENGTH_SHORT).show();
            	}
                    break;
           
            default:
                break;
        }
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ufeedback_new);
        activityContext = this;
        
        // These BitmapUtils members are static, so they are cleared here to drop photos left over
        // from an earlier form before the grid's first load.
        BitmapUtils.bitmapCache.clear();
        BitmapUtils.pathCache.clear();
        BitmapUtils.loadedCount = 0;
        LocalFileUtil.clearDir();
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("rrcc", "newfeedbackActivity ondestory");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//点击返回键的处理
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// Finishing and returning true consumes the back key, so the default handling does
            	// not also run.
            	finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Reloads the grid when returning from another screen, such as the camera or the album
        // picker, so newly added paths get decoded.
        photoAdapter.refresh();
        super.onRestart();
    }

}
