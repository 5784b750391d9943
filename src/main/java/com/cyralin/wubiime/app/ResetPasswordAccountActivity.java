/*
 * First step of password recovery: the user enters an account and answers a picture captcha, and
 * the page asks the server to send a reset code to that account. onCreate wires two text fields to
 * a shared watcher, the captcha picture and the next button to click listeners, and a broadcast
 * receiver whose ResetPasswordAccountHttpCallback is given this activity and reacts to the answers
 * through onRequestStart, openVerifyPage and handleResetError. refreshCaptcha must run before a
 * submit so that captchaKey belongs to the picture on screen. After a code is sent, the next
 * button stays disabled and a countdown task is posted on the handler until enableResend turns the
 * button back on. The countdown fields are package-visible, and the helper classes get this
 * activity.
 */
package com.cyralin.wubiime.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.http.frame.HttpResultBroadReceiver;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.app.request.LoginRequester;
import com.shurufa.jisu.R;

import org.json.JSONObject;

/**
 * 找回密码第一步：帐号和图片验证码，下一步向帐号发送验证码并打开填写验证码的页面；
 * 60 秒内不能重新发送.
 */
public class ResetPasswordAccountActivity extends BaseActivity {

    /**
     * Intent extra key for the account. This page puts it on the intent it starts, the verify page
     * passes it on, and ResetPasswordActivity reads it.
     */
    static final String EXTRA_ACCOUNT = "account";

    /**
     * Created on the first submit that passes both checks, then reused for later submits.
     */
    LoginRequester accountRequester;
    /** 只有回调认得它，本页不用它发送请求. */
    LoginRequester codeRequester;
    /**
     * Created with the activity, so countdownTask runs on that thread's loop. onDestroy removes
     * any runs still pending.
     */
    final Handler handler = new Handler();
    final Runnable countdownTask = new ResetCountdownTask(this);
    int countdown = 60;
    TextView countdownText;
    View resendLayout;
    /**
     * The key LoginRequester.showCaptcha returns for the picture now shown. It is sent with the
     * typed answer so the server checks the answer against that picture, and each refresh replaces
     * it.
     */
    String captchaKey;

    private EditText accountInput;
    private EditText captchaInput;
    private ImageView captchaImage;
    private Button nextButton;
    private TextView errorText;
    private HttpResultBroadReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_reset_account);
        initTitleBar();
        setTitleText(getString(R.string.reset_title));
        ResetPasswordTextWatcher watcher = new ResetPasswordTextWatcher(this);
        accountInput = (EditText) findViewById(R.id.et_reset_account);
        accountInput.addTextChangedListener(watcher);
        captchaInput = (EditText) findViewById(R.id.et_reset_captcha);
        captchaInput.addTextChangedListener(watcher);
        captchaImage = (ImageView) findViewById(R.id.image_picture_getActivation_code);
        captchaImage.setOnClickListener(new ResetPasswordAccountClickListener(this));
        nextButton = (Button) findViewById(R.id.btn_getVerification_code_next);
        nextButton.setOnClickListener(new ResetPasswordNextClickListener(this));
        errorText = (TextView) findViewById(R.id.tv_reset_error);
        resendLayout = findViewById(R.id.ll_reset_resend);
        countdownText = (TextView) findViewById(R.id.tv_reset_countdown);
        // Registered here and unregistered in onDestroy, so answers reach this page only while it
        // exists.
        receiver = new HttpResultBroadReceiver(context, new ResetPasswordAccountHttpCallback(this));
        receiver.register();
        // Loads the first picture so captchaKey is set before the user can submit.
        refreshCaptcha();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown step from running after the page is gone.
        handler.removeCallbacks(countdownTask);
        receiver.unregister();
    }

    void refreshCaptcha() {
        captchaKey = LoginRequester.showCaptcha(captchaImage);
    }

    void requestVerificationCode() {
        // The account is checked before the captcha, and only the first failing check shows an
        // error. If both fields are empty, the page shows account_error.
        if (StringUtils.isEmpty(accountInput.getText())) {
            showError(R.string.account_error);
        } else if (StringUtils.isEmpty(captchaInput.getText())) {
            showError(R.string.captcha_error);
        } else {
            if (accountRequester == null) {
                accountRequester = new LoginRequester(context);
            }
            // Sends the typed account, the key of the shown picture and the typed answer together.
            accountRequester.requestResetCode(accountInput.getText().toString(), captchaKey,
                    captchaInput.getText().toString());
        }
    }

    /** 请求已发出：等待回答时显示进度，回答到达时由回调关闭. */
    void onRequestStart() {
        showProgress(getString(R.string.requesting));
    }

    /** 验证码已发出：开始重新发送的倒计时，打开填写验证码的页面. */
    void openVerifyPage() {
        // Keeps the user from asking for another code while the countdown runs. Only enableResend
        // turns the button back on.
        nextButton.setEnabled(false);
        resendLayout.setVisibility(View.VISIBLE);
        // Posting runs the first countdown step on the next turn of the handler's loop, not inside
        // this call.
        handler.post(countdownTask);
        Intent intent = new Intent(this, RestPasswordVerifiCodeActivity.class);
        // The verify page reads the account from this extra and passes it on to the last step.
        intent.putExtra(EXTRA_ACCOUNT, accountInput.getText().toString());
        startActivity(intent);
    }

    void enableResend() {
        nextButton.setEnabled(true);
    }

    void handleResetError(JSONObject json) {
        // getErrorText gives a string resource id, which showError sets on the error text.
        showError(LoginRequester.getErrorText(json));
    }

    void hideError() {
        // INVISIBLE keeps the error line's space in the layout, so the fields do not shift when it
        // hides.
        errorText.setVisibility(View.INVISIBLE);
    }

    private void showError(int textId) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(textId);
    }
}
