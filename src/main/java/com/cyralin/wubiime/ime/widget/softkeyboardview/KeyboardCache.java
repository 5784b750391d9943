/*
 * Keeps loaded key style sets and soft keyboards in lists held by one lazily created instance.
 * Each getter searches its list by id. On a miss it builds a KeyboardStyleLoader with the given
 * context, loads the item and stores it. A null context turns a miss into null.
 */
package com.cyralin.wubiime.ime.widget.softkeyboardview;

import android.content.Context;

import java.util.Vector;

/**
 * 单例 管理 软键盘的资源 样式等
 * */
public class KeyboardCache {
    private static KeyboardCache instance = null;
    private Vector styles;
    private Vector keyboards;

    private KeyboardCache() {
        styles = new Vector();
        keyboards = new Vector();
    }

    public static KeyboardCache getInstance() {
        if (instance == null) {
            instance = new KeyboardCache();

        }
        return instance;
    }

    public KeyStyleSet getStyle(int styleId, Context context) {

        for (int i = 0; i < styles.size();++i) {
            KeyStyleSet ks = (KeyStyleSet) styles.elementAt(i);
            if (ks.getStyleId() == styleId) {
                return ks;
            }
        }

        // The context is needed only for loading, so a cached style set can still be found without
        // one.
        if (context == null)
            return null;

        KeyboardStyleLoader loader = new KeyboardStyleLoader(context);

        KeyStyleSet ks = loader.loadStyle(styleId);
        if (ks != null) {
            styles.add(ks);
            return ks;
        }
        return null;
    }

    public SoftKeyboard getKeyboard(int styleId, int keyboardId, int width, int height, Context context) {
        for (int i = 0; i < keyboards.size(); ++i) {
            SoftKeyboard keyboard = (SoftKeyboard) keyboards.elementAt(i);

            // A cached keyboard must match both the style id and the keyboard id. On a hit it is
            // resized to the requested width and height and its dirty flag is cleared before it is
            // returned.
            if (keyboard.getStyleId() == styleId && keyboard.getKeyboardId() == keyboardId) {
                keyboard.applySize(width, height);
                keyboard.setDirty(false);
                return keyboard;
            }
        }

        if (context == null) {
            return null;
        }

        KeyboardStyleLoader loader= new KeyboardStyleLoader(context);
        SoftKeyboard keyboard = loader.loadKeyboard(keyboardId, width, height);
        // An invalid keyboard is still returned to the caller but is not cached, so the next
        // request loads it again.
        if (keyboard != null&&keyboard.isValid()) {
            keyboard.setStyleId(styleId);
            keyboards.add(keyboard);
        }

        return keyboard;
    }
}
