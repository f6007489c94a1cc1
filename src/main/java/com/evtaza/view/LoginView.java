package com.evtaza.view;

/**
 * Does not extend BaseView; progress and failure are reported through its own methods.
 */
public interface LoginView {
    void clearForm();

    String getNewPassword();

    String getConfirmPassword();

    void onPasswordChanged();

    void showProgress(String hint);

    void showFailure(String hint);
}
