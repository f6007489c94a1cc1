/*
 * Presents a full-screen popup with three actions: take a photo with the camera, pick one through
 * TestPicActivity, or cancel. Each action closes the popup. The constructor builds the popup and
 * shows it at once at the bottom of the given parent view. takePhoto creates a folder on external
 * storage and starts the camera app with a timestamped output file.
 */
package com.evtaza.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.activity.TestPicActivity;

import java.io.File;

public class PhotoPopupWindow extends PopupWindow  {
	Context context;
	private String imagePath="";
	public PhotoPopupWindow(final Context context, View parent) {
		this.context=context;
		View view = View.inflate(context, R.layout.item_popupwindows, null);
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The popup is shown here, before its buttons are wired, so creating an instance is enough
		// to display it.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		Button takePhotoBtn = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button pickPhotoBtn = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button cancelBtn = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// takePhoto runs before dismiss. It casts context to Activity, so the popup must
				// be created with an Activity for the camera button to work.
				takePhoto();
				dismiss();
			}
		});
		pickPhotoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PhotoPopupWindow.this.context,  TestPicActivity.class);
				PhotoPopupWindow.this.context.startActivity(intent);
				dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/*
	 * 拍照
	 */
	public void takePhoto() {
		// 判断是否挂载了SD卡
		String savePath = "";
		String storageState = Environment.getExternalStorageState();
		// savePath stays empty unless external storage is mounted. The check below turns an empty
		// path into a toast and an early return.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					+ "/myimage/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		// 没有挂载SD卡，无法保存文件
		if (savePath == null || savePath.isEmpty()) {
			Toast.makeText(context, "没有储存卡",
					Toast.LENGTH_LONG).show();
			return;
		}

		// The file name is the current time in milliseconds plus .jpg, so each capture gets its
		// own file.
		String timeStamp = String.valueOf(System.currentTimeMillis());
		File file = new File(savePath, timeStamp + ".jpg");
		// The camera is started with request code 0, so the Activity's onActivityResult sees 0 for
		// this capture.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full image to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		imagePath = file.getPath();// 获取图片路径
		((Activity) context).startActivityForResult(intent, 0);
	}

}
