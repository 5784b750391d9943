/*
 * Tracks the volume and vibration seek bars of KeyTonePopup. Every progress change is stored in
 * the popup. A sample sound or vibration plays only while the user is dragging, as marked by
 * seekTracking from the start and stop callbacks, and at most once per 500 ms for each bar.
 */
package com.cyralin.wubiime.ime.view;

import android.widget.SeekBar;

import com.shurufa.jisu.R;

class KeyToneSeekListener implements SeekBar.OnSeekBarChangeListener {
    final KeyTonePopup popup;

    KeyToneSeekListener(KeyTonePopup p) {
        popup = p;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        switch (seek.getId()) {
            case R.id.sb_popupWindowKeyTone_keySoundVolume:
                popup.keyVolume = progress;
                if (!popup.seekTracking) {
                    // 这里代表非seek的滑动 直接返回
                    return;
                }
                long time = System.currentTimeMillis();
                // With the last sample at 1000 ms, a change at 1400 ms stays silent, while one at
                // 1501 ms plays and becomes the new reference.
                boolean playAble = time - popup.lastVolumeTime > 500;
                if (playAble) {
                    popup.lastVolumeTime = time;
                    popup.playKeySound(popup.context, progress / 100f);
                }
                break;
            case R.id.sb_popupWindowKeyTone_vibrateTime:
                // Progress is used directly as the vibration duration passed to vibrate.
                popup.vibrateTime = progress;
                if (!popup.seekTracking) {
                    // 这里代表非seek的滑动 直接返回
                    return;
                }
                long now = System.currentTimeMillis();
                boolean canVibrate = now - popup.lastVibrateTime > 500;
                if (canVibrate) {
                    popup.lastVibrateTime = now;
                    popup.vibrate(popup.context, progress);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        popup.seekTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        popup.seekTracking = false;
    }
}
