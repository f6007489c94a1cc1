package com.evtaza.view;

/**
 * Does not extend BaseView; receives a tab's status code with the tab name, and the update URL
 * when an update is needed.
 */
public interface MessageView {
    void showCodeMessage(int code, String tab);

    void promptUpdate(String updateUrl);
}
