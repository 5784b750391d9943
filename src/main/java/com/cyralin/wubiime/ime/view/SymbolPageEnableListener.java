/*
 * Page-enable listener for the symbol pager. Only the next-page flag is used, passed to
 * updateNextPageButton; the previous-page flag is ignored here.
 */
package com.cyralin.wubiime.ime.view;

import com.cyralin.framework.widget.EnableScrollListener;

/**
 * 符号翻页后更新下一页按钮：最后一页时不可用
 */
class SymbolPageEnableListener implements EnableScrollListener {
    final SymbolPopupWindow popup;

    SymbolPageEnableListener(SymbolPopupWindow p) {
        popup = p;
    }

    @Override
    public void onEnableScroll(boolean prePageEnabled, boolean nextPageEnabled) {
        popup.updateNextPageButton(nextPageEnabled);
    }
}
