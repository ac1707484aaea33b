package com.garvozo.perspective.ui;

import com.google.android.material.tabs.TabLayout;

/**
 * Lets a host hand its TabLayout to code that needs it.
 */
public interface TabLayoutHost {
    TabLayout getTabLayout();
}
