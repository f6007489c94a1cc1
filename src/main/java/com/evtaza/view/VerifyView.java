package com.evtaza.view;

/**
 * Does not extend BaseView; starting and stopping the timer are separate calls.
 */
public interface VerifyView {
    void showPhoneError(String hint);

    void showCodeError(String hint);

    void showCountdown(String format);

    void startTimer();

    String getPhone();

    String getCode();

    void stopTimer();
}
