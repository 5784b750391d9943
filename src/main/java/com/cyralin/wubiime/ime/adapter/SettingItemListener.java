/*
 * Receives taps from the two grids; index counts within each page.
 */
package com.cyralin.wubiime.ime.adapter;

/**
 * 设置弹窗两页表格的点击回调：第一页是设置项，第二页是快捷项
 */
public interface SettingItemListener {
    void onSettingItemClick(int index);

    void onQuickItemClick(int index);
}
