/*
 * Declares two boolean checks, isValid and isEnabled, with no arguments.
 */
package com.evtaza.view;

public interface StateChecker {
    boolean isValid();

    boolean isEnabled();
}
