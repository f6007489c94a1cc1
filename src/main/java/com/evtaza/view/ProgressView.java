package com.evtaza.view;

/**
 * The index is a bottom tab, 0 to 3 from left to right.
 */
public interface ProgressView {
    void highlightTab(int index);
}
