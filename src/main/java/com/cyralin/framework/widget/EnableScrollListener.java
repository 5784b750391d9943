package com.cyralin.framework.widget;

/**
 * Told whether a paged list view can move to the previous and to the next page.
 */
public interface EnableScrollListener {

    void onEnableScroll(boolean prePageEnabled, boolean nextPageEnabled);
}
