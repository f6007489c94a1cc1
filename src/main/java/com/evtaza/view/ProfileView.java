package com.evtaza.view;

/**
 * The password reset screen: progress, tips and prompts, the uid extra and the two password fields.
 */
public interface ProfileView {
    void showProgress(String message);

    void showTip(String message);

    void showPrompt(String message);

    void hideProgress();

    String getUid();

    String getPassword();

    String getConfirmPassword();

    void onPasswordReset();
}
