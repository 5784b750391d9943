/*
 * build inflates the text-size layout, wires it through bindTextSize with dismiss as the confirm
 * action, and sets it as the content. bindTextSize is static, so the same wiring works on any view
 * that holds those ids. The seek bar's progress is offset by the minimum size: progress 0 means
 * the minimum size, and full progress means the maximum. Nothing is saved until confirm, so moving
 * the slider and closing another way leaves the setting unchanged.
 */
package com.cyralin.wubiime.ime.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.DimenUtils;
import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.ime.ImeSettings;

/**
 * 候选字号对话框：滑块改字号并预览，确定后保存。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public void build() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_window_word, null);
        bindTextSize(getContext(), view, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        setContentView(view);
    }

    /**
     * 给字号界面接上滑块、预览和确定按钮；确定时保存字号再执行 onConfirm。
     * 字号范围取 candidate_textSize_min 到 candidate_textSize_max（像素）。
     */
    static void bindTextSize(final Context context, View view, final Runnable onConfirm) {
        // Final because the listeners below read it; the maximum is used only to set the range.
        final int minSize = DimenUtils.getDimensionPixelSize(context, R.dimen.candidate_textSize_min);
        int maxSize = DimenUtils.getDimensionPixelSize(context, R.dimen.candidate_textSize_max);
        final TextView preview = (TextView) view.findViewById(R.id.tv_popupWindowWord_preview);
        final SeekBar seek = (SeekBar) view.findViewById(R.id.sb_popupWindowWord_textSize);
        // Example: a minimum of 12 px and a maximum of 30 px give a progress range of 0 to 18.
        seek.setMax(maxSize - minSize);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates only the preview; the saved size does not change here.
                preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        int current = (int) ImeSettings.getInstance(context).getCandidateTextSize();
        // ProgressBar clamps this to the bar's range. Example: a saved size of 10 with a minimum
        // of 12 gives -2, which becomes 0, so the preview shows 12.
        seek.setProgress(current - minSize);
        // Set directly because setProgress calls the listener only when progress changes. A saved
        // size equal to the minimum leaves progress at 0, so the listener would not update the
        // preview.
        preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize + seek.getProgress());
        view.findViewById(R.id.btn_popupWindowWord_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is saved before onConfirm runs, so the dialog is dismissed only after
                // the setting is stored.
                SettingActivity.setCandidateTextSize(context, minSize + seek.getProgress());
                onConfirm.run();
            }
        });
    }
}
