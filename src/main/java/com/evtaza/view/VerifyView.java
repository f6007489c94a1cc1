package com.evtaza.view;

/**
 * Does not extend BaseView; progress, tips and prompts are reported through its own methods.
 */
public interface VerifyView {
    void showProgress(String hint);

    void showTip(String hint);

    void showPrompt(String message);

    void hideProgress();

    String getUid();

    String getCode();

    void openResetStep();
}
