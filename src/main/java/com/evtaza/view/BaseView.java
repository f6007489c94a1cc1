/*
 * Declares four void callbacks, two taking a String, that many view interfaces here extend.
 */
package com.evtaza.view;

public interface BaseView {
    void dismissLoadingDialog();

    void showError(String noData);

    void hideProgress();

    void showProgress(String response);
}
