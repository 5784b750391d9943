/*
 * Scroll listener that enables the previous-page button for any page index above 0; for example,
 * page 0 disables it and page 2 enables it.
 */
package com.cyralin.wubiime.ime.view;

import com.cyralin.framework.widget.ScrollListener;

/**
 * 符号翻页后更新上一页按钮：第一页时不可用
 */
class SymbolScrollListener implements ScrollListener {
    final SymbolPopupWindow popup;

    SymbolScrollListener(SymbolPopupWindow p) {
        popup = p;
    }

    @Override
    public void onScroll(int page) {
        popup.updatePrePageButton(page > 0);
    }
}
