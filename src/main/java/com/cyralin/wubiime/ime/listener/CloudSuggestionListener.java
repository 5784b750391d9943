package com.cyralin.wubiime.ime.listener;

/**
 * 云输入结果回调，结果为 {状态, 拼写, 词}
 */
public interface CloudSuggestionListener {
    void onCloudResult(String[] cloudSuggestion);
}
