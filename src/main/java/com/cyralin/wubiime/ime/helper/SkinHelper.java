/*
 * Passes a new candidate text size to each added SkinListener in the order they were added. The
 * same listener added twice is called twice.
 */
package com.cyralin.wubiime.ime.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 把候选字号的变化通知给已登记的监听
 */
public class SkinHelper {
    private List<SkinListener> listeners = new ArrayList<SkinListener>();

    public void addListener(SkinListener listener) {
        listeners.add(listener);
    }

    public void setCandidateTextSize(float textSize) {
        for (SkinListener listener : listeners) {
            listener.onCandidateTextSizeChanged(textSize);
        }
    }
}
