/*
 * A popup holding the candidate text-size controls. CustomDialog.bindTextSize wires them onto this
 * popup's inflated view and receives a callback that dismisses the popup. The same binding
 * therefore serves both the dialog and this popup.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.widget.BasePopupWindow;

/**
 * 设置弹窗里的候选字号弹窗，与 CustomDialog 用同一界面。
 */
public class WordPopup extends BasePopupWindow {

    public WordPopup(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        CustomDialog.bindTextSize(context, contentView, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.popup_window_word, null);
    }
}
