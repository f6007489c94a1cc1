package com.evtaza.view;

/**
 * Progress is a plain int; this interface fixes no range for it.
 */
public interface ProgressView {
    void updateProgress(int progress);
}
