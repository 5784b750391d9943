/*
 * Popup for key-press sound and vibration settings. Its working values live in package-private
 * fields that the three listener classes read and write directly. The listeners give instant
 * feedback with a sample sound or vibration, and KeyToneClickListener writes the values back
 * through SettingActivity. The constructor captures the defaults that reset restores, then binds
 * views. loadFromSettings must run before the controls show stored values, and it is also what
 * lets the check listener play samples.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.ime.KeySoundPlayer;
import com.cyralin.wubiime.ime.widget.SkinPopupBase;

public class KeyTonePopup extends SkinPopupBase {
    /**
     * keyVolume and vibrateTime are the values that get saved; the default fields are the snapshot
     * that reset restores.
     */
    int defaultKeyVolume, keyVolume, vibrateTime, defaultVibrateTime;

    private ImageView closeIcon;
    CheckBox vibrateCheck, keySoundCheck;
    SeekBar vibrateSeek, keySoundSeek;
    private Button resetButton, confirmButton;
    /**
     * seekTracking is true only between a seek bar's start and stop of touch tracking;
     * settingsLoaded becomes true at the end of loadFromSettings and stays true.
     */
    boolean seekTracking, settingsLoaded, defaultVibrateEnabled, defaultKeySoundEnabled, vibrateEnabled, keySoundEnabled;
    /**
     * Times of the last sample played during a drag, one per seek bar, used to space samples at
     * least 500 ms apart.
     */
    long lastVibrateTime, lastVolumeTime;

    private CompoundButton.OnCheckedChangeListener checkListener = new KeyToneCheckListener(this);
    private SeekBar.OnSeekBarChangeListener seekListener = new KeyToneSeekListener(this);
    private View.OnClickListener clickListener = new KeyToneClickListener(this);

    public KeyTonePopup(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        loadInitialSettings();
        bindViews();
    }

    /**
     * volume is a fraction where 1.0 is full; skipped when no player instance is returned.
     */
    void playKeySound(Context context, float volume) {
        KeySoundPlayer player = KeySoundPlayer.getInstance(context);
        if (player != null) {
            player.playKeyDown(volume);
        }
    }

    /**
     * A null context or a duration of 0 or less is ignored, so a vibration seek bar at 0 gives no
     * feedback.
     */
    void vibrate(Context context, int vibrateTime) {
        if (context != null && vibrateTime > 0) {
            ImeUtils.vibrate(context, vibrateTime);
        }
    }

    /**
     * The snapshot is read from SettingActivity's static fields at construction, so reset goes
     * back to the values as they stood when this popup was created.
     */
    private void loadInitialSettings() {
        seekTracking = false;
        settingsLoaded = false;

        lastVibrateTime = 0;
        lastVolumeTime = 0;

        defaultVibrateEnabled = SettingActivity.keyVibrateSwitch;
        defaultVibrateTime = SettingActivity.keyVibrateTime;
        defaultKeySoundEnabled = SettingActivity.keySoundSwitch;
        defaultKeyVolume = SettingActivity.keySoundVolume;
    }

    /**
     * Listeners are attached here, before loadFromSettings sets any values, so those later sets
     * pass through them while settingsLoaded and seekTracking are still false.
     */
    private void bindViews() {
        int outsideColor = context.getResources().getColor(R.color.candidateTextSizeChangePop_outside_bgcolor);
        setOutsideBgColor(outsideColor);

        closeIcon = (ImageView) contentView.findViewById(R.id.iv_popupWindowKeyTone_close);
        closeIcon.setOnClickListener(clickListener);

        keySoundCheck = (CheckBox) contentView.findViewById(R.id.cb_popupWindowKeyTone_keySound);
        keySoundCheck.setOnCheckedChangeListener(checkListener);

        keySoundSeek = (SeekBar) contentView.findViewById(R.id.sb_popupWindowKeyTone_keySoundVolume);
        keySoundSeek.setOnSeekBarChangeListener(seekListener);

        vibrateCheck = (CheckBox) contentView.findViewById(R.id.cb_popupWindowKeyTone_vibrate);
        vibrateCheck.setOnCheckedChangeListener(checkListener);

        vibrateSeek = (SeekBar) contentView.findViewById(R.id.sb_popupWindowKeyTone_vibrateTime);
        vibrateSeek.setOnSeekBarChangeListener(seekListener);

        resetButton = (Button) contentView.findViewById(R.id.btn_popupWindowKeyTone_reset);
        resetButton.setOnClickListener(clickListener);

        confirmButton = (Button) contentView.findViewById(R.id.btn_popupWindowKeyTone_confirm);
        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.popup_window_key_tone, null);
    }

    /**
     * Shows centred on the anchor.
     */
    public void showDefault() {
        show();
    }

    /**
     * Fields are set before the controls and settingsLoaded is raised last, so the setChecked and
     * setProgress calls below update fields but play no sample.
     */
    public void loadFromSettings() {
        vibrateEnabled = SettingActivity.getKeyVibrateSwitch(context);
        vibrateTime = SettingActivity.getKeyVibrateTime(context);
        keySoundEnabled = SettingActivity.getKeySoundSwitch(context);
        keyVolume = SettingActivity.getKeySoundVolume(context);

        vibrateCheck.setChecked(vibrateEnabled);
        vibrateSeek.setEnabled(vibrateEnabled);
        vibrateSeek.setProgress(vibrateTime);

        keySoundCheck.setChecked(keySoundEnabled);
        keySoundSeek.setEnabled(keySoundEnabled);
        keySoundSeek.setProgress(keyVolume);

        settingsLoaded = true;
    }
}
