package com.evtaza.view;

/**
 * The user name and password are read from the view, on top of the BaseView methods.
 */
public interface TitleView extends BaseView {
    String getPassword();

    String getUserName();
}
