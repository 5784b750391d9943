/*
 * Runs the input method. On creation it sets up the session manager, makes sure the lexicon engine
 * is ready, feeds the screen metrics and starts a contact import. Each time input starts,
 * ImeSessionManager creates a session, and it is documented to hand back a controller through
 * setImeController. Key events go to that controller first and fall through to the platform when
 * it does not take them. While the service lives, a broadcast receiver runs the contact import
 * again on each broadcast.
 */
package com.cyralin.wubiime.ime;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.cyralin.framework.base.BaseBroadcastReceiver;
import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.app.ImeContansImportRunnable;
import com.cyralin.wubiime.app.store.LexiconPreference;
import com.cyralin.wubiime.ime.input.BaseImeController;
import com.cyralin.wubiime.ime.lexicon.LexiconManager;

/**
 * 输入法服务：为每个输入框创建会话，并把按键转给当前的输入控制器
 */
public class GuangSuImeService extends InputMethodService {

    private ImeSessionManager sessionManager;

    private BaseImeController imeController;

    private BaseBroadcastReceiver contactsReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = ImeSessionManager.createInstance(this);
        // 新进程里词库引擎尚未初始化
        LexiconOperation lexicon = LexiconOperation.peekInstance();
        // peekInstance can be null when the engine was never created in this process. If needed,
        // initLexicon runs here on the service's thread.
        if (lexicon == null || !lexicon.isReady()) {
            LexiconManager.getInstance(this).initLexicon();
        }
        ImeScreenMetrics metrics = ImeScreenMetrics.getInstance(this);
        metrics.setInputMethodService(this);
        // This sets the starting configuration; later changes arrive through
        // onConfigurationChanged.
        metrics.updateConfiguration(getResources().getConfiguration(), this);
        // 新联系人自动加入词库：设置页勾选时发来广播，输入法启动时也导入一次
        contactsReceiver = new BaseBroadcastReceiver(this) {
            @Override
            public IntentFilter getIntentFilter() {
                return new IntentFilter("WNWB_BROADCAST_ACTION_USER_UER_IME");
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                importContacts();
            }
        };
        // The receiver is kept in a field so that onDestroy can unregister it.
        contactsReceiver.register();
        importContacts();
    }

    private void importContacts() {
        // The option is checked on every call, so turning it off also stops imports that
        // broadcasts would trigger. Each import gets a new thread.
        if (LexiconPreference.getInstance(this).isSelfAddUpdate()) {
            new Thread(new ImeContansImportRunnable(this)).start();
        }
    }

    @Override
    public void onDestroy() {
        contactsReceiver.unregister();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Metrics first: the platform restarts the input after this, and the new keyboard reads them.
        ImeScreenMetrics.getInstance(this).updateConfiguration(newConfig, this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // A session is created on every start, including restarts of the same field.
        sessionManager.createSession(attribute);
    }

    /**
     * Called back by ImeSessionManager.switchInputMode with the controller it built.
     */
    public void setImeController(BaseImeController controller) {
        imeController = controller;
        // A controller without an input view leaves the current view in place.
        if (controller.getInputView() != null) {
            setInputView(controller.getInputView());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until a controller has been set, every key goes straight to the platform.
        if (imeController != null) {
            if (imeController.handleKeyDown(keyCode, event)) {
                return true;
            }
            // A back key the controller did not consume still lets the controller react, and then
            // the platform handles back as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                imeController.handleBackKey();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (imeController != null && imeController.handleKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // The controller is told that input in the field has finished.
        if (imeController != null) {
            imeController.onFinish();
        }
    }
}
