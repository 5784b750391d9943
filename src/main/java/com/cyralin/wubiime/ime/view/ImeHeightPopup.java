/*
 * Lets the user resize the keyboard with a slider whose progress is an offset above a minimum
 * height. setDimensions sets the slider range and start position from the base height and the
 * ratio currently stored in ImeStateManager. The slider reports a new height only when the user
 * lets go. The confirm button asks for the popup to close. Both go through a PopupHeightListener
 * built around this popup.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.listener.HeightRatioCallback;
import com.cyralin.wubiime.ime.state.ImeStateManager;
import com.cyralin.wubiime.ime.widget.BasePopupWindow;
import com.cyralin.wubiime.ime.widget.PopupHeightCallback;

/**
 * 调整键盘高度的弹窗：滑块给出新的键盘高度，新高度与基准高度之比交给 ratioCallback。
 */
public class ImeHeightPopup extends BasePopupWindow {
    /** 比例 1 时的键盘高度，-1 表示未设置 */
    int baseHeight = -1;
    HeightRatioCallback ratioCallback;
    private int minHeight, maxHeight;
    private SeekBar heightSeek;
    private PopupHeightCallback heightCallback = new PopupHeightListener(this);

    public ImeHeightPopup(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        ratioCallback = ImeStateManager.getInstance(context);
        heightSeek = (SeekBar) contentView.findViewById(R.id.sb_popupWindowImeHeight_height);
        heightSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 0 stands for minHeight, so releasing at progress 150 with minHeight 400
                // reports a height of 550.
                heightCallback.onHeightChanged(minHeight + seekBar.getProgress());
            }
        });
        contentView.findViewById(R.id.btn_popupWindowImeHeight_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        heightCallback.onDismissRequest();
                    }
                });
    }

    /**
     * base 为比例 1 时的键盘高度，current 为输入区现在的高度（不用），
     * 键盘高度可在 min 与 max 之间调整。
     */
    public void setDimensions(int base, int current, int max, int min) {
        baseHeight = base;
        minHeight = min;
        // Raising max to at least min keeps the slider range non-negative; for example, max 300
        // with min 400 gives a range of 0.
        maxHeight = Math.max(min, max);
        heightSeek.setMax(maxHeight - minHeight);
        // Start position from the stored ratio: base 600 at ratio 1.2 gives 720, so with min 400
        // the slider starts at 320. SeekBar clamps a result outside 0..max.
        int keyboardHeight = (int) (base * ImeStateManager.getInstance(context).getHeightRatio());
        heightSeek.setProgress(keyboardHeight - minHeight);
        measure();
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.popup_window_ime_height, null);
    }
}
