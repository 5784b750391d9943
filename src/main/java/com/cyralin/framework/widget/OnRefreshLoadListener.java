package com.cyralin.framework.widget;

/**
 * Listener of an XListView: onRefresh from its header, onLoadMore from its footer.
 */
public interface OnRefreshLoadListener {

    void onRefresh();

    void onLoadMore();
}
