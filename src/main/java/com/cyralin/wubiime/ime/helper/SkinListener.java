/*
 * Told the new candidate text size, as a float, whenever it changes.
 */
package com.cyralin.wubiime.ime.helper;

/**
 * 候选字号变化的监听
 */
public interface SkinListener {
    void onCandidateTextSizeChanged(float textSize);
}
