/*
 * Plays the standard key-press sound effect through AudioManager unless the ringer was not in
 * normal mode when last checked. The single instance caches the AudioManager and a silent flag.
 * refreshRingerMode sets both and playKeyDown reuses them, so a ringer change is seen only after
 * refreshRingerMode runs again.
 */
package com.cyralin.wubiime.ime;

import android.content.Context;
import android.media.AudioManager;

import com.cyralin.framework.base.LoggableBase;

/**
 * 按键音控制. 有声音按键的时候调用 播放声音。
 */
public class KeySoundPlayer extends LoggableBase {

    /** single instance */
    private static KeySoundPlayer instance = null;

    /** application context */
    private Context context;

    /** whether to keep silent */
    private boolean silent;

    private AudioManager audioManager;

    /** volume constant */
    private final float volume = -1;

    /** constructor */
    private KeySoundPlayer(Context context) {
        this.context = context;
        refreshRingerMode();
    }

    public static synchronized KeySoundPlayer getInstance(Context context) {
        // Built once from the first non-null context and never replaced.
        if (instance == null) {
            if (context != null)
                instance = new KeySoundPlayer(context);
        }
        return instance;
    }

    public void playKeyDown(float f) {
        log("playKeyDown volume = " + f);
        // The constructor already sets the manager, so this branch normally does not re-read the
        // ringer mode.
        if (audioManager == null)
            refreshRingerMode();
        if (silent == false)
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, f);
    }

    public void refreshRingerMode() {
        if (audioManager == null) {
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Silent and vibrate ringer modes both count as silent.
        silent = (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
    }
}
