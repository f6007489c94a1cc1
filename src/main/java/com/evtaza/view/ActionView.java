package com.evtaza.view;

/**
 * Adds one callback, which gets the URL of the page to load, to BaseView.
 */
public interface ActionView extends BaseView {
    void loadPage(String url);
}
