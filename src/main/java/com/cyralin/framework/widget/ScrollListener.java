package com.cyralin.framework.widget;

/**
 * Told when a paged list view scrolls to another page.
 */
public interface ScrollListener {

    void onScroll(int page);
}
