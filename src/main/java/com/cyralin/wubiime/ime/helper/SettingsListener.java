/*
 * Calls onNightModeChanged on each added observer, in the order they were added. An observer added
 * twice is notified twice, and nothing here removes observers.
 */
package com.cyralin.wubiime.ime.helper;

import com.cyralin.wubiime.ime.listener.ImeVisibilityObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 把夜间模式的切换通知给已登记的观察者
 */
public class SettingsListener {
    private List<ImeVisibilityObserver> observers = new ArrayList<ImeVisibilityObserver>();

    public void addObserver(ImeVisibilityObserver observer) {
        observers.add(observer);
    }

    public void notifyNightModeChanged(boolean isNightMode) {
        for (ImeVisibilityObserver observer : observers) {
            observer.onNightModeChanged(isNightMode);
        }
    }
}
