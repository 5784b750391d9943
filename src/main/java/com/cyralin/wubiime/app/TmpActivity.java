/*
 * Placeholder page that shows its layout and gives its text view a NoOpClickListener.
 */
package com.cyralin.wubiime.app;

import android.os.Bundle;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;

/**
 * 占位页面。
 */
public class TmpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tmp);
		findViewById(R.id.tv_activityTmp_text).setOnClickListener(new NoOpClickListener(this));
	}
}
