/*
 * Takes a cloud suggestion for a PinyinSession and shows it as a separate cloud candidate, unless
 * the word is already among the session's first candidates. Index 1 of the array holds the
 * spelling and index 2 holds the word.
 */
package com.cyralin.wubiime.ime.input;

import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.ime.entity.WordGroup;
import com.cyralin.wubiime.ime.listener.CloudSuggestionListener;

/**
 * 云输入监听
 */
class CloudListener implements CloudSuggestionListener {
    final PinyinSession session;

    /**
     * 构造方法
     * @param session 当前输入session
     */
    CloudListener(PinyinSession session) {
        this.session = session;
    }

    /**
     * 云结果返回
     * @param cloudSuggestion 云结果
     */
    @Override
    public void onCloudResult(String[] cloudSuggestion) {
        // The suggestion is dropped unless it has at least three entries with a non-empty spelling
        // and word, and the session already shows candidates.
        if (cloudSuggestion != null && cloudSuggestion.length >= 3
                && !StringUtils.isEmpty(cloudSuggestion[1]) && !StringUtils.isEmpty(cloudSuggestion[2])
                && session.candidates != null && session.candidates.length > 0) {
            int cloudWordMax = 20;
            // Scans at most the first 20 candidates. With 7 candidates, indexes 0 to 6 are
            // checked.
            int size = cloudWordMax > session.candidates.length ? session.candidates.length : 20;
            // 云结果已在前20个候选词中时不再显示
            for (int i = 0; i < size; i++) {
                if (cloudSuggestion[2].equals(session.candidates[i])) {
                    return;
                }
            }
            WordGroup wordGroup = new WordGroup();
            wordGroup.setSpell(cloudSuggestion[1]);
            wordGroup.setWordGroup(cloudSuggestion[2]);
            session.inputView.setCandidateContainerCloudInputText(wordGroup);
        }
    }
}
