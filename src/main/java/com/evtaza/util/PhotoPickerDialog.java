/*
 * Shows a bottom sheet with camera, album and cancel buttons. build inflates the layout, wires
 * each button and creates a Dialog pinned to the bottom-left at full screen width. The dialog
 * setters and show need build to have run first. The camera and album buttons call the
 * PhotoSourceListener and then dismiss, so a listener must be set before either is tapped; cancel
 * only dismisses.
 */
package com.evtaza.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evtaza.R;

/**
 * 拍照/相册选择对话框
 */
public class PhotoPickerDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Read at click time, not in build, so it may be set after build as long as it is set before a
     * button is tapped.
     */
    private PhotoSourceListener listener;

    public PhotoPickerDialog(Context context) {
        this.context = context;
    }

    public PhotoPickerDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindows, null);
        Button takePhotoBtn = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button pickPhotoBtn = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button cancelBtn = (Button) view.findViewById(R.id.item_popupwindows_cancel);

        takePhotoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismissal, so it runs while the sheet is still
                // shown.
                listener.onCameraSelected();
                dialog.dismiss();
            }
        });

        pickPhotoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoSelected();
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        int screenWidth = ScreenUtil.getScreenWidth(context);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Only the width is forced to the screen width in pixels; the height keeps the value
        // already in the window attributes.
        lp.width = screenWidth;
        window.setAttributes(lp);
        return this;
    }

    public PhotoPickerDialog setCancelable(boolean canceable) {
        dialog.setCancelable(canceable);
        return this;
    }

    public void setListener(PhotoSourceListener listener) {
        this.listener = listener;
    }

    /**
     * Alias for setListener; both store the same field.
     */
    public void setPhotoSourceListener(PhotoSourceListener listener) {
        setListener(listener);
    }

    public PhotoPickerDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * 图片来源选择监听
     */
    public interface PhotoSourceListener {
        /**
         * 从相机中获取
         */
        public void onCameraSelected();

        /**
         * 从相册中获取
         */
        public void onPhotoSelected();
    }
}
