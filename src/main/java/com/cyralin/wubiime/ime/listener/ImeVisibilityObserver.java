/*
 * Its only method is handed the new night-mode state, true meaning night mode.
 */
package com.cyralin.wubiime.ime.listener;

/**
 * 夜间模式开关的观察者
 */
public interface ImeVisibilityObserver {
    void onNightModeChanged(boolean isNightMode);
}
