package com.evtaza.view;

import android.graphics.Bitmap;

/**
 * Does not extend BaseView; progress and failure are reported through its own String methods.
 */
public interface ImageUploadView {
    void showImage(Bitmap bitmap);

    void showUploadResult(String fileName, String imageUrl);

    void showUrl(String originUrl);

    void showProgress(String prompt);

    void showFailure(String message);

    String getFilePath();

    String getFileName();

    void clearImage();
}
