package com.evtaza.view;

/**
 * Adds one result callback, taking the response as String, to BaseView.
 */
public interface ActionView extends BaseView {
    void showActionResult(String response);
}
