/*
 * Keeps one height ratio per orientation in SundriesPreference and picks which one by the portrait
 * flag that callers set. onRatioChanged saves a ratio under the current orientation and passes it
 * to each registered callback. resetState writes 1 for both orientations and passes 1 on.
 * Callbacks are kept in the order they were added, and none are ever removed here.
 */
package com.cyralin.wubiime.ime.state;

import android.content.Context;

import com.cyralin.wubiime.ime.listener.HeightRatioCallback;
import com.cyralin.wubiime.ime.pref.SundriesPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入法高度比例：按横竖屏分别保存，变化时通知已登记的回调
 */
public class ImeStateManager implements HeightRatioCallback {
    private static ImeStateManager instance;

    private SundriesPreference preference;
    /**
     * Starts as portrait until setPortrait is called. It decides which stored ratio getHeightRatio
     * reads and onRatioChanged writes.
     */
    private boolean portrait = true;
    private List<HeightRatioCallback> callbacks = new ArrayList<HeightRatioCallback>();

    private ImeStateManager(Context context) {
        preference = SundriesPreference.getInstance(context);
    }

    public static synchronized ImeStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImeStateManager(context);
        }
        return instance;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public float getHeightRatio() {
        return portrait ? preference.getPortraitImeHeightRatio()
                : preference.getLandscapeImeHeightRatio();
    }

    public void addCallback(HeightRatioCallback callback) {
        callbacks.add(callback);
    }

    /** 保存当前方向的新比例并通知回调 */
    @Override
    public void onRatioChanged(float ratio) {
        if (portrait) {
            preference.setPortraitImeHeightRatio(ratio);
        } else {
            preference.setLandscapeImeHeightRatio(ratio);
        }
        // Callbacks get the new value itself. The stored ratio for the other orientation is left
        // as it was.
        notifyCallbacks(ratio);
    }

    /** 恢复默认：横竖屏比例都回到 1 */
    public void resetState() {
        preference.setPortraitImeHeightRatio(1.0F);
        preference.setLandscapeImeHeightRatio(1.0F);
        notifyCallbacks(1.0F);
    }

    private void notifyCallbacks(float ratio) {
        for (HeightRatioCallback callback : callbacks) {
            callback.onRatioChanged(ratio);
        }
    }
}
