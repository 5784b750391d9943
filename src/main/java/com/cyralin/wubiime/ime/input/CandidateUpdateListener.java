/*
 * Receives dictionary query results and, when the result word is not already near the front of the
 * candidate row, adds it as the first candidate. onResult reads param[1] as a code and param[2] as
 * a word. It stores both in the controller's pendingCode and pendingWord, so that choosing that
 * word later at index 0 saves it as a custom word under that code.
 */
package com.cyralin.wubiime.ime.input;

import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.ime.dict.DictionaryCallback;

import java.util.ArrayList;
import java.util.Arrays;

 class CandidateUpdateListener implements
        DictionaryCallback {
    final WubiInputController controller;

     CandidateUpdateListener(WubiInputController controller) {
        this.controller = controller;
    }
    
	/**
	 * Returns without change on a short or empty result, or when no candidates are showing yet, so
	 * a late result never creates a row by itself.
	 */
	@Override
	public void onResult(String[] param) {
		int i;
        int checkLimit;
        boolean flag;
        
        flag = true;
        
        if (param == null
                || param.length < 3
                || StringUtils.isEmpty(param[1])
                || StringUtils.isEmpty(param[2])
                || controller.candidates == null
                || controller.candidates.length <= 0)
                return;
        
        ArrayList list = null;
        // Only the first 20 candidates are compared. For example, with 35 candidates, a copy of
        // the word at index 25 is not found, and the word is still added.
        if (controller.candidates.length > 20)
            checkLimit = 20;
        else
            checkLimit = controller.candidates.length;
        // With the complex-font setting on, the word goes through lexicon.toSimplifiedFont before
        // the duplicate check, so the comparison and the stored pendingWord use the converted
        // text.
        if (SettingActivity.getComplexFont(controller.context))
            param[2] = controller.lexicon.toSimplifiedFont(param[2]);
        
        i = 0;
        while (i < checkLimit) 
           if (!param[2].equals(controller.candidates[i])) {
            i++;
        } else
            return;      
        
        list = new ArrayList(Arrays.asList(controller.candidates));
        // The old first candidate is dropped only when the new word is longer than four characters
        // and that candidate is not a user-made word. A five-character word takes over the head; a
        // three-character word is simply put in front.
        if (param[2].length() <= 4 || controller.lexicon.isUserMakeWord((String)list.get(0)))
            flag = false;
        if (flag)
            list.remove(0);
        ArrayList merged = new ArrayList();
        merged.add(param[2]);
        merged.addAll(list);
        controller.pendingCode = param[1];
        controller.pendingWord = param[2];        
        // When the head was dropped, the merged list has the old length, and toArray fills the
        // existing array in place. Otherwise the list is one element longer and a new array is
        // allocated.
        controller.candidates = (String[])merged.toArray(controller.candidates);
        controller.inputView.showCandidates(controller.lastInput, controller.candidates, true, -1, true);
	}	

}
