/*
 * A popup with two actions: opening the system input method picker, or hiding the keyboard. Both
 * actions run through the input method service given to setService. Every tap first dismisses the
 * popup, and with no service set the tap does nothing more.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.GuangSuImeService;
import com.cyralin.wubiime.ime.widget.SkinPopupBase;

/**
 * 键盘弹窗：切换到别的输入法（系统选择框），或收起键盘。
 */
public class KeyboardPopup extends SkinPopupBase {
    private GuangSuImeService service;

    public KeyboardPopup(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Without a service there is nothing to act on, but the popup has already closed
                // because dismiss ran first.
                if (service == null) {
                    return;
                }
                if (v.getId() == R.id.tv_popupWindowKeyboard_switchIme) {
                    InputMethodManager imm = (InputMethodManager) service
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showInputMethodPicker();
                } else {
                    service.requestHideSelf(0);
                }
            }
        };
        contentView.findViewById(R.id.tv_popupWindowKeyboard_switchIme).setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_popupWindowKeyboard_hide).setOnClickListener(clickListener);
    }

    public void setService(GuangSuImeService service) {
        this.service = service;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.popup_window_keyboard, null);
    }
}
