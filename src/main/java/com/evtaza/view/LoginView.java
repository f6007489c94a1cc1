package com.evtaza.view;

/**
 * Does not extend BaseView; account and password errors are reported separately.
 */
public interface LoginView {
    void clearForm();

    String getAccount();

    String getPassword();

    void onLoginSuccess();

    void showAccountError(String hint);

    void showPasswordError(String hint);
}
