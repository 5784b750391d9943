/*
 * Shows an about screen with a formatted version line and two underlined text links that share one
 * click listener. onCreate sets the layout and title bar, builds the version text, then wires the
 * views.
 */
package com.cyralin.wubiime.app;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.utils.ImeUtils;

public class AboutActivity extends BaseActivity {
	private String versionName;
	TextView urlText;
	private TextView versionText;
	private TextView ihanziUrlText;
	private View.OnClickListener linkClickListener = new VersionLinkClickListener(
			this);

	private boolean loadVersionName() {
		String version = ImeUtils.getVersionName(context);
		// Inserts the version reported by ImeUtils into the app_version template string.
		versionName = String.format(this.getString(R.string.app_version),
				version);
		return true;
	}

	private void initViews() {
		versionText = (TextView) findViewById(R.id.tv_activityAbout_version);
		versionText.setText(versionName);
		urlText = (TextView) findViewById(R.id.tv_activityAbout_url);
		// setFlags replaces the paint's flags with the underline flag alone, so anti-aliasing is
		// switched back on afterwards.
		urlText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		urlText.getPaint().setAntiAlias(true);
		urlText.setOnClickListener(this.linkClickListener);
		ihanziUrlText = (TextView) findViewById(R.id.tv_ihanzi_url);
		ihanziUrlText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ihanziUrlText.getPaint().setAntiAlias(true);
		ihanziUrlText.setOnClickListener(this.linkClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleText(context.getString(R.string.about_set_title));
		initTitleBar();
		if (!this.loadVersionName())
			this.finish();
		// Must follow loadVersionName, because initViews puts versionName into the version view.
		this.initViews();
	}
}
