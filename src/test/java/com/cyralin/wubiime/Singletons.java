package com.cyralin.wubiime;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's singletons outlive a Robolectric test and would keep its application; each test
 * starts from none, as a new process does. The native engine (LexiconOperation) is one per JVM
 * and stays.
 */
public final class Singletons {

    private static final String[] CLASSES = {
        "com.cyralin.framework.image.ImageLoader",
        "com.cyralin.wubiime.ime.ImeSettings",
        "com.cyralin.wubiime.ime.ImeScreenMetrics",
        "com.cyralin.wubiime.ime.ImeSessionManager",
        "com.cyralin.wubiime.ime.DrawableFactory",
        "com.cyralin.wubiime.ime.KeySoundPlayer",
        "com.cyralin.wubiime.ime.pref.ImeModePreference",
        "com.cyralin.wubiime.ime.pref.ImeSettingPreference",
        "com.cyralin.wubiime.ime.pref.SundriesPreference",
        "com.cyralin.wubiime.ime.lexicon.CloudLexicon",
        "com.cyralin.wubiime.ime.lexicon.LexiconManager",
        "com.cyralin.wubiime.ime.state.ImeStateManager",
        "com.cyralin.wubiime.ime.dict.DictionaryManager",
        "com.cyralin.wubiime.ime.widget.softkeyboardview.KeyboardCache",
        "com.cyralin.wubiime.app.store.SkinPreference",
        "com.cyralin.wubiime.app.store.LexiconPreference",
        "com.cyralin.wubiime.app.status.ImeStatusChecker",
    };

    private Singletons() {
    }

    public static void reset() {
        for (String name : CLASSES) {
            try {
                ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
