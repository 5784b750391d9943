/*
 * Launch screen that starts analytics and SDK setup and stamps the first start time. onResume
 * schedules the jump task on the handler; the back key or onDestroy removes it. jumpToNextPage
 * picks the next page: settings when the IME is enabled, otherwise the IME selection guide.
 */
package com.cyralin.wubiime.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.ct.SdkLauncher;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.utils.FileUtils;
import com.cyralin.wubiime.app.analytics.Analytics;
import com.cyralin.wubiime.app.checker.ImeChecker;
import com.cyralin.wubiime.ime.pref.SundriesPreference;
import com.umeng.example.analytics.MyUm;

/**
 * 启动页面
 */
public class EntryActivity extends BaseActivity {
	private Handler handler = new Handler();
	boolean finishing;
	private SundriesPreference phraseStore;
	private Runnable jumpRunnable = new EntryTimeoutTask(this);

	final void jumpToNextPage() {
		String imeId = "com.cyralin.wubiime/.ime.GuangSuImeService";
		// Both branches record event SRF_10002; only the label differs.
		if (ImeChecker.isImeEnabled(this.context, imeId)) {
			Analytics.recordEvent(this.context,
					"SRF_10002", "Used");
			openActivity(SettingActivity.class);
		} else {
			Analytics.recordEvent(this.context,
					"SRF_10002", "frist");
			openActivity(GuideSelectIme.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyUm.ac(this);
		SdkLauncher.prepare(this);
		SdkLauncher.register(this);
		SdkLauncher.start(this);
		setTitleBarVisible(false);
		setContentView(R.layout.activity_entry);
		finishing = false;

		phraseStore = SundriesPreference.getInstance(context);

		// A stored time of 0 marks a first launch. Once it is stamped, later launches skip this
		// branch, including the WuBi folder creation under the root path.
		if (phraseStore != null && phraseStore.getFirstStartTime() == 0) {
			phraseStore.setFirstStartTime(System.currentTimeMillis());
			final String rootPath = FileUtils.getRootPath();
			FileUtils.createDirectory(rootPath+"/WuBi/");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(jumpRunnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back removes the pending jump before finishing, so the delayed task does not run after
		// the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishing = true;
			handler.removeCallbacks(jumpRunnable);
			finish();
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.postDelayed(jumpRunnable, 500);
	}
}
