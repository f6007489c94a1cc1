package com.evtaza.view;

/**
 * Title and subtitle are read from the view, on top of the BaseView methods.
 */
public interface TitleView extends BaseView {
    String getSubtitle();

    String getUserName();
}
