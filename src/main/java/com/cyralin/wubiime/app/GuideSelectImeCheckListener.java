/*
 * Gates the guide's finish button on the agreement checkbox. The button is enabled only when the
 * box is checked and the named input method is the system default; in every other case it is
 * disabled.
 */
package com.cyralin.wubiime.app;

import android.widget.CompoundButton;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.wubiime.app.checker.ImeChecker;

class GuideSelectImeCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final GuideSelectIme ime;
	
	GuideSelectImeCheckListener(GuideSelectIme ime){
		this.ime = ime;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		switch(v.getId()){
		// Other view ids fall through the switch and change nothing.
		case R.id.cb_activityGuideSelectIme_treaty:
			String imeName = "com.cyralin.wubiime/.ime.GuangSuImeService";
			if (ImeChecker.isImeDefault(ime.context, imeName)) {
				if (isChecked) {
					ime.finishButton.setEnabled(true);
				} else {
					ime.finishButton.setEnabled(false);
				}
			} else {
				if (ImeChecker.isImeEnabled(ime.context, ImeUtils.getPackageName(ime.context))) {
					ime.finishButton.setEnabled(false);
				} else {
					ime.finishButton.setEnabled(false);
				}
			}
			break;
		}
	}

}
