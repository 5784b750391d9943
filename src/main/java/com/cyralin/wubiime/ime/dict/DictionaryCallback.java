package com.cyralin.wubiime.ime.dict;

/**
 * 云词结果回调：{status, spell, word}
 */
public interface DictionaryCallback {
    void onResult(String[] result);
}
