/*
 * Guide popup offering close, cancel and start-experience text options. Every option, and Back or
 * Home when handleKeyDown is called, clears the guide-shown flag in SundriesPreference. All three
 * texts share one click listener wired in initViews, which reads contentView and so runs after
 * super().
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.pref.SundriesPreference;
import com.cyralin.wubiime.ime.ImeSessionManager;
import com.cyralin.wubiime.ime.widget.BasePopupWindow;

/**
 * 滑动切屏的提示类
 */
public class SlipSwitchPopupWindow extends BasePopupWindow {

    private TextView closeText; // 关闭
    private TextView cancelText; // 取消
    private TextView experienceText; // 开启体验
    /**
     * Holds the guide-shown flag that every click and Back/Home write.
     */
    SundriesPreference imeMaskManager; // 设置弹出窗的（首选项）

    public SlipSwitchPopupWindow(final Context context, View attach, int width, int height) {
        super(context, attach, width, height);
        initViews();
    }

    // 各个文本显示区域的响应事件
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cleared before the switch, so it is also cleared for any id that falls into the
            // default branch.
            imeMaskManager.setYindaoPopupShown(false); // 先设置该引导等不可见，之后会消除该界面
            switch (v.getId()) {
                case R.id.slip_text_close: // 关闭
                    dismiss();
                    break;
                case R.id.slip_text_cancel: // 取消
                    dismiss();
                    break;
                case R.id.slip_text_experience: // 开启体验
                    // Only the experience option switches the input mode, using this fixed
                    // argument, before closing.
                    ImeSessionManager.getInstance().switchInputMode(637534208);
                    // Each of the three options ends by closing the popup.
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    private void initViews() {
        imeMaskManager = SundriesPreference.getInstance(context);
        closeText = (TextView) contentView.findViewById(R.id.slip_text_close);
        closeText.setOnClickListener(clickListener);
        cancelText = (TextView) contentView.findViewById(R.id.slip_text_cancel);
        cancelText.setOnClickListener(clickListener);
        experienceText = (TextView) contentView.findViewById(R.id.slip_text_experience);
        experienceText.setOnClickListener(clickListener);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back or Home only clear the flag. False is returned in every case, so the key is not
        // consumed here and normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            imeMaskManager.setYindaoPopupShown(false);
        }
        return false;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.popup_window_slip_swich_imemask, null);
    }

}
