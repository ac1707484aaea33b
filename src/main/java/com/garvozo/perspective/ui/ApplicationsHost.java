/*
 * Implementers receive plain visibility flags for two controls, the add button and the tab row.
 */
package com.garvozo.perspective.ui;

/**
 * The add button and the tab row are shown through separate calls, so nothing here ties one to
 * the other.
 */
public interface ApplicationsHost {
    void setAddButtonVisible(boolean visible);

    void setTabsVisible(boolean visible);
}
