/*
 * Does not extend BaseView; shows a Bitmap, reads account and captcha text, reports progress and
 * failures, and opens a code step.
 */
package com.evtaza.view;

import android.graphics.Bitmap;

public interface ImageUploadView {
    void showImage(Bitmap bitmap);

    void openCodeStep(String mobile, String uid);

    void showRetryPrompt(String message);

    void showProgress(String prompt);

    void showFailure(String message);

    String getAccount();

    String getCaptcha();

    void hideProgress();
}
