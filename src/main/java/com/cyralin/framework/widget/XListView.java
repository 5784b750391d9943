/*
 * Extends ListView with two fixed text rows, a header that asks for a refresh and a footer that
 * asks for more items. Both start hidden and are shown by the enable setters. Clicks on either
 * row, and a scroll that comes to rest at the end of the list while loading is enabled, are passed
 * to the OnRefreshLoadListener. Nothing happens while no listener is set.
 */
package com.cyralin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.shurufa.jisu.R;

/**
 * A ListView with a refresh header and a "more" footer, each shown while enabled. Tapping the
 * header calls onRefresh; tapping the footer or scrolling to the end calls onLoadMore.
 */
public class XListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {

    private OnRefreshLoadListener listener;
    private final TextView headerView;
    private final TextView footerView;
    /**
     * Mirrors the footer's visibility, so reaching the end only loads more while the footer is
     * shown.
     */
    private boolean pullLoadEnable;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = createBar(R.string.xlistview_header_refresh);
        footerView = createBar(R.string.xlistview_footer_more);
        // Added as non-selectable rows, so they don't act as list items; clicks reach them through
        // their own OnClickListener.
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        // Hidden until setPullRefreshEnable or setPullLoadEnable turns them on.
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        setOnScrollListener(this);
    }

    private TextView createBar(int textRes) {
        TextView bar = new TextView(getContext());
        // List children need AbsListView.LayoutParams; the height comes from a dimension resource
        // so both bars match.
        bar.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.xlistview_item_height)));
        bar.setGravity(Gravity.CENTER);
        bar.setText(textRes);
        bar.setTextColor(getResources().getColor(R.color.xlistview_text));
        bar.setOnClickListener(this);
        return bar;
    }

    public void setXListViewListener(OnRefreshLoadListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        headerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Only the header and the footer have this listener, so any other view is the footer.
        if (v == headerView) {
            listener.onRefresh();
        } else {
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so the last visible position equals
        // getCount() - 1 only when the footer row is on screen. For example, with 10 items the
        // count is 12 and the footer is at 11.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && listener != null
                && getLastVisiblePosition() == getCount() - 1) {
            listener.onLoadMore();
        }
    }

    /**
     * Only scroll state changes matter, so this callback does nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
