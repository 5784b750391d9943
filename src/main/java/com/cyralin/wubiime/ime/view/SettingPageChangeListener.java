/*
 * Forwards each page selection from the settings pager to the popup, so the indicator dot follows
 * the current page. Scroll progress and scroll-state changes are ignored.
 */
package com.cyralin.wubiime.ime.view;

import android.support.v4.view.ViewPager;

/**
 * 设置弹窗翻页后高亮对应的页面指示点
 */
class SettingPageChangeListener implements ViewPager.OnPageChangeListener {
    final SettingPopupWindow popup;

    SettingPageChangeListener(SettingPopupWindow p) {
        popup = p;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        popup.highlightIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
