/*
 * Guide screen that leads the user through enabling this IME, making it the default and accepting
 * the treaty before moving on to settings. On every resume, refreshButtons recomputes the three
 * buttons from the system IME state. The first resume also starts a one-time lexicon check, which
 * runs on a worker thread behind a progress dialog when an update is needed. An ImeChangeReceiver
 * is registered in onCreate and unregistered in onDestroy. Clicks, checkbox changes and handler
 * messages go to helper classes that hold this activity.
 */
package com.cyralin.wubiime.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.wubiime.app.checker.ImeChecker;
import com.cyralin.wubiime.ime.lexicon.LexiconManager;

/**
 * 引导用户启用并切换到本输入法的页面，完成后进入设置页面
 */

public class GuideSelectIme extends BaseActivity {
	private Button checkButton;
	private Button switchButton;
	Button finishButton;

	private TextView treatyText;
	private CheckBox treatyCheckBox;
	private ImeChangeReceiver imeChangeReceiver;
	/**
	 * Set false in initReceiver and true in startInit, so the lexicon check starts on the first
	 * resume only, not on later ones.
	 */
	private boolean initStarted;
	Handler initHandler = new GuideSelectImeHandler(this);
	private View.OnClickListener clickListener = new GuideSelectImeClickListener(this);
	private CompoundButton.OnCheckedChangeListener checkedListener = new GuideSelectImeCheckListener(
			this);

	private boolean initReceiver() {
		this.imeChangeReceiver = new ImeChangeReceiver(this, context);
		imeChangeReceiver.register();
		this.initStarted = false;
		return true;
	}

	private void initViews() {
		this.checkButton = (Button) findViewById(R.id.btn_activityGuideSelectIme_goToCheck);
		this.checkButton.setOnClickListener(this.clickListener);
		this.switchButton = (Button) findViewById(R.id.btn_activityGuideSelectIme_goToSwitch);
		this.switchButton.setOnClickListener(this.clickListener);
		this.treatyCheckBox = (CheckBox) findViewById(R.id.cb_activityGuideSelectIme_treaty);
		this.treatyCheckBox.setOnCheckedChangeListener(this.checkedListener);
		this.treatyText = (TextView) findViewById(R.id.tv_activityGuideSelectIme_treaty);
		this.treatyText.setOnClickListener(this.clickListener);
		this.finishButton = (Button) findViewById(R.id.btn_activityGuideSelectIme_finish);
		this.finishButton.setOnClickListener(this.clickListener);
	}

	/**
	 * If the treaty is unchecked, a message is shown and the screen stays. Otherwise settings
	 * opens and this guide finishes, so it is removed from the back stack.
	 */
	final void goToNextPage() {
		if (!this.treatyCheckBox.isChecked())
			showMessage(this.getString(R.string.pleaseAcceptTreaty));
		else {
			openActivity(SettingActivity.class);
			this.finish();
		}
	}

	/**
	 * Three states: default, where the check and switch buttons are locked and a checked treaty
	 * moves on at once; enabled only, where switching is offered; neither, where checking is
	 * offered. Finish stays disabled except with the first state and a checked treaty.
	 */
	final void refreshButtons() {
		String imeId = "com.cyralin.wubiime/.ime.GuangSuImeService";
		if (ImeChecker.isImeDefault(this.context, imeId)) {
			this.checkButton.setEnabled(false);
			this.checkButton.setText(this.getString(R.string.checked));
			this.switchButton.setEnabled(false);
			this.switchButton.setText(this.getString(R.string.switched));
			if (this.treatyCheckBox.isChecked()) {
				this.finishButton.setEnabled(true);
				this.goToNextPage();
			} else
				this.finishButton.setEnabled(false);
		} else if (ImeChecker.isImeEnabled(this.context,
				ImeUtils.getImeId(this.context))) {
			this.checkButton.setEnabled(false);
			this.checkButton.setText(this.getString(R.string.checked));
			this.switchButton.setEnabled(true);
			this.switchButton.setText(this.getString(R.string.goToSwitch));
			this.finishButton.setEnabled(false);
		} else {
			this.checkButton.setEnabled(true);
			this.checkButton.setText(this.getString(R.string.goToCheck));
			this.switchButton.setEnabled(false);
			this.switchButton.setText(this.getString(R.string.goToSwitch));
			this.finishButton.setEnabled(false);
		}
	}

	private void startInit() {
		// Set before the update check, so the check is not repeated on later resumes even when no
		// update is needed.
		this.initStarted = true;
		if (this.isLexiconUpdateNeeded()) {
			this.showProgress(this.getString(R.string.initing));
			new Thread(new GuideSelectImeCheckRunnable(this)).start();
		}
	}

	private boolean isLexiconUpdateNeeded() {
		LexiconManager manager = LexiconManager.getInstance(this.context);
		// A missing manager counts as no update needed.
		return manager != null && manager.isUpdateNeeded();
	}

	/**
	 * True when there is no manager or nothing to update; otherwise the result of initLexicon
	 * decides.
	 */
	final boolean checkLexiconState() {
		LexiconManager manager = LexiconManager.getInstance(this.context);
		// Short-circuit order means initLexicon runs only with a manager that needs an update. For
		// example, a present manager whose isUpdateNeeded is false gives true without calling it.
		return (manager == null || !manager.isUpdateNeeded()) || manager.initLexicon();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		setContentView(R.layout.activity_guide_select_ime);
		if (!initReceiver())
			this.finish();
		this.initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null guard plus clearing the field keep the receiver from being unregistered twice.
		if (imeChangeReceiver != null) {
			this.imeChangeReceiver.unregister();
			imeChangeReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		logDebug("onResume");
		super.onResume();
		// Buttons are refreshed before startInit, so they reflect the current IME state each time
		// the screen returns to the front.
		this.refreshButtons();
		if (!this.initStarted)
			this.startInit();
	}

}
