/*
 * Callback through which the emoji popup hands over the tapped emoji string.
 */
package com.cyralin.wubiime.ime.view;

/**
 * 表情弹窗中某个表情被选中的回调
 */
public interface EmojiSelectListener {
    void onEmojiSelected(String emoji);
}
