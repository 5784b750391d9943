/*
 * Callback for a chosen candidate, giving its position and its word.
 */
package com.cyralin.wubiime.ime.widget;

/**
 * 候选词被选中的回调
 */
public interface OnCandidateListener {
    void onCandidateSelected(int position, String word);
}
