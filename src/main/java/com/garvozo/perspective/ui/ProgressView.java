package com.garvozo.perspective.ui;

/**
 * Loading and refreshing are set through separate calls, so nothing here prevents both from being
 * true at once.
 */
public interface ProgressView {
    void setLoading(boolean loading);

    void setRefreshing(boolean refreshing);
}
