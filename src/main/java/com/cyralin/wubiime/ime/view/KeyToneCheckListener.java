/*
 * Reacts to the key-sound and vibration checkboxes of KeyTonePopup. It stores the new state in the
 * popup's fields and enables or disables the matching seek bar. Turning an option on also plays a
 * sample at the current level, but only once loadFromSettings has set settingsLoaded, so the
 * setChecked calls made during loading stay silent. Nothing is saved here.
 */
package com.cyralin.wubiime.ime.view;

import android.widget.CompoundButton;

import com.shurufa.jisu.R;

class KeyToneCheckListener implements CompoundButton.OnCheckedChangeListener {

    final KeyTonePopup popup;

    KeyToneCheckListener(KeyTonePopup p) {
        popup = p;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBtn, boolean isChecked) {
        switch (checkBtn.getId()) {
            case R.id.cb_popupWindowKeyTone_keySound:
                popup.keySoundEnabled = isChecked;
                if (isChecked) {
                    popup.keySoundSeek.setEnabled(true);
                    // 这里判断加载设置结束后才播放
                    if (popup.settingsLoaded) {
                        // Volume is divided by 100 for the player, so a stored 60 plays at 0.6.
                        popup.playKeySound(popup.context, popup.keyVolume / 100f);
                    }
                } else {
                    popup.keySoundSeek.setEnabled(false);
                }
                break;
            case R.id.cb_popupWindowKeyTone_vibrate:
                popup.vibrateEnabled = isChecked;
                if (isChecked) {
                    popup.vibrateSeek.setEnabled(true);
                    // 这里判断加载设置结束后才振动
                    if (popup.settingsLoaded) {
                        popup.vibrate(popup.context, popup.vibrateTime);
                    }
                } else {
                    popup.vibrateSeek.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }
}
