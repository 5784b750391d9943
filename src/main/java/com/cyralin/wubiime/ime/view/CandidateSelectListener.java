/*
 * Told the index of the entry picked in a candidate popup.
 */
package com.cyralin.wubiime.ime.view;

/**
 * 候选词弹窗中某一项被选中的回调
 */
public interface CandidateSelectListener {
    void onCandidateSelected(int index);
}
