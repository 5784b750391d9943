/*
 * The constructor looks up the word label and the delete button in contentView and attaches the
 * click handler to the button. A delete click reports index 0 to the listener set last, and does
 * nothing while none is set.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.widget.BasePopupWindow;

/**
 * 长按自造词时弹出：显示该词和删除按钮，点删除把第 0 项交给监听器；点窗口外关闭。
 */
public class CandidatePopupWindow extends BasePopupWindow {
    private TextView wordText;
    private CandidateSelectListener selectListener;

    public CandidatePopupWindow(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        setOutsideTouchable(true);
        wordText = (TextView) contentView.findViewById(R.id.tv_popupWindowCandidate_word);
        contentView.findViewById(R.id.btn_popupWindowCandidate_delete).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            // Always 0, whatever word is shown.
                            selectListener.onCandidateSelected(0);
                        }
                    }
                });
    }

    public void setSelectListener(CandidateSelectListener listener) {
        selectListener = listener;
    }

    public void setWord(String word) {
        wordText.setText(word);
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout's root layout parameters are not applied by the inflater.
        return inflater.inflate(R.layout.popup_window_candidate, null);
    }
}
