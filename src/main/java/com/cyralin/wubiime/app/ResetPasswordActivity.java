/*
 * Third step of password recovery: submits the new password together with the account and code
 * that earlier pages put in this page's intent. A broadcast receiver registered in onCreate routes
 * the answer to ResetPasswordHttpCallback, which is given this activity and calls onRequestStart,
 * onResetSuccess or onResetFailure. On success, the account and new password are stored and the
 * login page is brought to the top over the recovery pages.
 */
package com.cyralin.wubiime.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.http.frame.HttpResultBroadReceiver;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.wubiime.app.request.LoginRequester;
import com.cyralin.wubiime.ime.pref.SundriesPreference;
import com.shurufa.jisu.R;

import org.json.JSONObject;

/**
 * 找回密码第三步：新密码连同帐号和验证码提交；成功后回到登录页.
 */
public class ResetPasswordActivity extends BaseActivity {

    /**
     * Created on the first password that passes the check, then reused.
     */
    LoginRequester requester;

    private EditText passwordInput;
    private HttpResultBroadReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_reset_password);
        initTitleBar();
        setTitleText(getString(R.string.reset_title));
        passwordInput = (EditText) findViewById(R.id.et_reset_new_password);
        findViewById(R.id.btn_reset_password_finish).setOnClickListener(
                new ResetPasswordFinishClickListener(this));
        receiver = new HttpResultBroadReceiver(context, new ResetPasswordHttpCallback(this));
        receiver.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        receiver.unregister();
    }

    void submitReset() {
        String password = passwordInput.getText().toString();
        // The length is counted after trimming, but the untrimmed text is what gets sent. For
        // example, "  abc12 " trims to 5 characters and is refused, while "abc123" passes the
        // length check.
        if (password.trim().length() < 6 || ImeUtils.hasInvalidChars(password)) {
            showMessage(getString(R.string.password_less_error));
            return;
        }
        if (requester == null) {
            requester = new LoginRequester(context);
        }
        // Both values come from this page's own intent. The account is the extra set by the first
        // page and the code is the one the verify page added, and either is null if the extra is
        // missing.
        requester.resetPassword(getIntent().getStringExtra(ResetPasswordAccountActivity.EXTRA_ACCOUNT),
                getIntent().getStringExtra(RestPasswordVerifiCodeActivity.EXTRA_CODE), password);
    }

    /** 请求已发出：等待回答时显示进度，回答到达时由回调关闭. */
    void onRequestStart() {
        showProgress(getString(R.string.requesting));
    }

    /** 回到登录页，关掉找回密码的各页；登录页填入的是新密码. */
    void onResetSuccess(JSONObject json) {
        showMessage(getString(R.string.reset_success));
        SundriesPreference store = SundriesPreference.getInstance(context);
        // Stores the account and new password so the login page can show them.
        store.setUserAccubt(getIntent().getStringExtra(ResetPasswordAccountActivity.EXTRA_ACCOUNT));
        store.setUserPassword(passwordInput.getText().toString());
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP closes the pages above LoginActivity when it is already in the task, and
        // finish closes this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    void onResetFailure(JSONObject json) {
        // getErrorText gives a string resource id, which getString turns into the message.
        showMessage(getString(LoginRequester.getErrorText(json)));
    }
}
