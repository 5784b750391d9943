/*
 * Handles taps on the rows of InputModePopup. Both Wubi rows first store the pinyin-mix setting
 * and then report the same mode value, so a listener tells them apart only through that setting.
 * The handwriting row reports its own value. Every tap, an unknown id included, dismisses the
 * popup.
 */
package com.cyralin.wubiime.ime.view;

import android.view.View;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.app.SettingActivity;

class InputModeClickListener implements View.OnClickListener {

    final InputModePopup popup;

    InputModeClickListener(InputModePopup p) {
        popup = p;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_inputmode_wbpy:
                // The setting is written before the listener is notified, so a listener that reads
                // it sees the new value.
                SettingActivity.setWubiPinyinMix(popup.context, true);
                // wubi input mode
                popup.notifyModeSelected(603979776);
                popup.dismiss();
                break;
            case R.id.rl_inputmode_wb:
                SettingActivity.setWubiPinyinMix(popup.context, false);
                popup.notifyModeSelected(603979776);
                popup.dismiss();
                break;
            case R.id.rl_inputmode_hand:
                // handwriting input mode
                popup.notifyModeSelected(637534208);
                popup.dismiss();
                break;
            default:
                popup.dismiss();
                break;
        }
    }
}
