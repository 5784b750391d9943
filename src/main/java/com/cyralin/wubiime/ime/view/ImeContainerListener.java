/*
 * Implemented by whatever drives input; the input view passes it on to its candidate bar through
 * setCandidateContainerListener, and the bar's events reach the controller through these methods.
 */
package com.cyralin.wubiime.ime.view;

import android.view.View;

import com.cyralin.wubiime.ime.entity.WordGroup;

/**
 * 候选栏与输入视图的事件：候选词、云词、功能按钮、关闭，以及返回键和结束输入
 */
public interface ImeContainerListener {
    // 候选词被选中；longPress 为长按，cloudFirst 表示第一个候选是云词
    void onCandidateSelected(int index, String candidate, boolean longPress, boolean cloudFirst);

    // 云词被选中
    void onWordGroupSelected(WordGroup wordGroup);

    // 功能按钮：1 输入方式，2 键盘，3 表情，4 设置
    void onCandidateAction(int actionID, View anchor, CandidateViewContainer container);

    // 关闭按钮
    void closeImeAndRecord();

    void handleBackKey();

    void onFinish();
}
