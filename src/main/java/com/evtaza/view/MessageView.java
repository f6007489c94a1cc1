package com.evtaza.view;

/**
 * Does not extend BaseView; a message comes either as an int code with text or as text alone.
 */
public interface MessageView {
    void showCodeMessage(int code, String tip);

    void showWarning(String tip);
}
