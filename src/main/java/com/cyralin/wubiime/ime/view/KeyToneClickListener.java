/*
 * Handles the close, reset and confirm controls of KeyTonePopup. Reset copies the snapshot taken
 * when the popup was built back into the working fields, saves those values through
 * SettingActivity and updates the checkboxes and seek bars to match. Confirm saves the working
 * values and dismisses. Close dismisses without saving, so unsaved changes stay only in the
 * popup's fields.
 */
package com.cyralin.wubiime.ime.view;

import android.view.View;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.app.SettingActivity;

class KeyToneClickListener implements View.OnClickListener {

    final KeyTonePopup popup;

    KeyToneClickListener(KeyTonePopup p) {
        popup = p;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_popupWindowKeyTone_close:
                popup.dismiss();
                break;
            case R.id.btn_popupWindowKeyTone_reset:
                // 恢复默认 是按下以前的设置开始弹出的设置值
                popup.vibrateEnabled = popup.defaultVibrateEnabled;
                popup.vibrateTime = popup.defaultVibrateTime;
                popup.keySoundEnabled = popup.defaultKeySoundEnabled;
                popup.keyVolume = popup.defaultKeyVolume;

                // 保存下设置
                SettingActivity.setKeySoundSwitch(popup.context
                        , popup.keySoundEnabled);
                SettingActivity.setKeyVibrateSwitch(popup.context
                        , popup.vibrateEnabled);
                SettingActivity.setKeySoundVolume(popup.context
                        , popup.keyVolume);
                SettingActivity.setKeyVibrateTime(popup.context
                        , popup.vibrateTime);
                // 回到开始弹出的界面
                popup.vibrateCheck.setChecked(popup.vibrateEnabled);
                popup.vibrateSeek.setEnabled(popup.vibrateEnabled);
                // setProgress outside a drag leaves seekTracking false, so KeyToneSeekListener
                // stores the value without playing a sample.
                popup.vibrateSeek.setProgress(popup.vibrateTime);
                popup.keySoundCheck.setChecked(popup.keySoundEnabled);
                popup.keySoundSeek.setEnabled(popup.keySoundEnabled);
                popup.keySoundSeek.setProgress(popup.keyVolume);
                break;
            case R.id.btn_popupWindowKeyTone_confirm:
                // 保存下设置
                SettingActivity.setKeySoundSwitch(popup.context
                        , popup.keySoundEnabled);
                SettingActivity.setKeyVibrateSwitch(popup.context
                        , popup.vibrateEnabled);
                SettingActivity.setKeySoundVolume(popup.context
                        , popup.keyVolume);
                SettingActivity.setKeyVibrateTime(popup.context
                        , popup.vibrateTime);
                popup.dismiss();
                break;
            default:
                break;
        }
    }
}
