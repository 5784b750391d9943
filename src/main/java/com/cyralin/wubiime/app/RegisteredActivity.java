/*
 * Runs the registration screen: phone number, captcha image, SMS activation code and password. The
 * phone and captcha are checked on the device before a code is requested, and the request carries
 * captchaKey, the key from the last refreshCaptcha, with the typed captcha. Server replies arrive
 * through an HttpResultBroadReceiver registered in onCreate and unregistered in onDestroy.
 * handleCodeResult starts the countdown or shows an error, and handleRegisterResult shows an error
 * or a success dialog that leads to login or closes the page. Tips and errors share tipView.
 */
package com.cyralin.wubiime.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.http.frame.HttpResultBroadReceiver;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.app.request.LoginRequester;
import com.shurufa.jisu.R;

import org.json.JSONObject;

/**
 * 注册：手机号、图片验证码、短信激活码（60 秒后可重新获取）和密码；注册成功后确认进入登录.
 */
public class RegisteredActivity extends BaseActivity {

    /**
     * Created on first use, one for registering and one for activation codes.
     */
    LoginRequester registerRequester;
    LoginRequester codeRequester;
    final FormChecker checker = new FormChecker();
    /** 手机号、密码、激活码. */
    EditText[] formData;
    TextView tipView;
    final Handler handler = new Handler();
    /**
     * Posted to handler when a code has been sent; onDestroy removes it again.
     */
    final Runnable countdownTask = new ValidationCodeCountdown(this);
    /**
     * Starts at 60, the seconds before a new code can be requested.
     */
    int countdown = 60;
    /**
     * Replaced on each refreshCaptcha, so a code request always goes with the captcha currently
     * shown.
     */
    String captchaKey;

    private EditText phoneInput;
    private EditText captchaInput;
    private EditText passwordInput;
    private EditText codeInput;
    private Button codeButton;
    private ImageView captchaImage;
    private HttpResultBroadReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_register);
        initTitleBar();
        setTitleText(getString(R.string.register_title));
        RegisteredClickListener clickListener = new RegisteredClickListener(this);
        RegisteredFocusListener focusListener = new RegisteredFocusListener(this);
        phoneInput = (EditText) findViewById(R.id.et_regist_phone);
        captchaInput = (EditText) findViewById(R.id.et_regist_captcha);
        passwordInput = (EditText) findViewById(R.id.et_regist_password);
        passwordInput.setOnFocusChangeListener(focusListener);
        codeInput = (EditText) findViewById(R.id.ed_regist_activation_code);
        codeInput.setOnFocusChangeListener(focusListener);
        tipView = (TextView) findViewById(R.id.tv_regist_tip);
        codeButton = (Button) findViewById(R.id.btn_regist_getActivation_code);
        codeButton.setOnClickListener(clickListener);
        findViewById(R.id.btn_registered).setOnClickListener(clickListener);
        findViewById(R.id.tv_activityGuideSelectIme_treaty).setOnClickListener(clickListener);
        captchaImage = (ImageView) findViewById(R.id.image_picture_getActivation_code);
        captchaImage.setOnClickListener(clickListener);
        // The order phone, password, code matches the indexes 0, 1 and 2 that FormChecker reads.
        formData = new EditText[] {phoneInput, passwordInput, codeInput};
        receiver = new HttpResultBroadReceiver(context, new RegisteredHttpCallback(this));
        receiver.register();
        refreshCaptcha();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks keeps the countdown from running on a destroyed activity.
        handler.removeCallbacks(countdownTask);
        receiver.unregister();
    }

    void refreshCaptcha() {
        captchaKey = LoginRequester.showCaptcha(captchaImage);
    }

    /** 手机号和图片验证码填好后向手机发送激活码. */
    void requestActivationCode() {
        String phone = phoneInput.getText().toString();
        // Checks run in order and only the first failure is shown, so a bad phone hides an empty
        // captcha.
        if (!ImeUtils.isPhoneFormat(phone)) {
            showTip(R.string.phone_format_error);
        } else if (StringUtils.isEmpty(captchaInput.getText())) {
            showTip(R.string.captcha_error);
        } else {
            if (codeRequester == null) {
                codeRequester = new LoginRequester(context);
            }
            codeRequester.requestActivationCode(phone, captchaKey, captchaInput.getText().toString());
        }
    }

    void sendRegistration() {
        if (registerRequester == null) {
            registerRequester = new LoginRequester(context);
        }
        registerRequester.register(phoneInput.getText().toString(),
                passwordInput.getText().toString(), codeInput.getText().toString());
    }

    /** 激活码已发出时开始倒计时，否则说明原因. */
    void handleCodeResult(JSONObject json, boolean isok) {
        if (isok) {
            // Posted rather than run directly, so the countdown starts on the handler's thread.
            handler.post(countdownTask);
        } else {
            showTip(LoginRequester.getErrorText(json));
        }
    }

    void handleRegisterResult(JSONObject json, boolean isok) {
        if (!isok) {
            showTip(LoginRequester.getErrorText(json));
            return;
        }
        final RegisteredToLoginCallback toLogin = new RegisteredToLoginCallback(this);
        new AlertDialog.Builder(this).setMessage(R.string.register_success)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toLogin.onConfirm();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 已注册，关闭对话框即离开注册页
                        handler.post(new ActivityFinishTask(RegisteredActivity.this));
                    }
                }).show();
    }

    /** 获得焦点的输入框的填写要求. */
    void updateTip() {
        // When neither field has focus, the tip text is left as it was.
        if (passwordInput.hasFocus()) {
            tipView.setText(R.string.password_tip);
        } else if (codeInput.hasFocus()) {
            tipView.setText(R.string.code_tip);
        }
    }

    void updateCodeButton(boolean enabled, String text) {
        codeButton.setEnabled(enabled);
        codeButton.setText(text);
    }

    private void showTip(int textId) {
        // Made visible here because tipView may still be hidden when the first error appears.
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(textId);
    }

    /** 注册表单的检查：手机号、至少 6 位的密码、激活码；不合格时在 tipView 说明. */
    class FormChecker {

        boolean check(EditText[] form) {
            // The password is checked untrimmed for bad characters but trimmed for length, so
            // "abc12" fails as too short and "abc 123" fails for its space.
            String password = form[1].getText().toString();
            int error = 0;
            if (!ImeUtils.isPhoneFormat(form[0].getText().toString())) {
                error = R.string.phone_format_error;
            } else if (password.trim().length() < 6 || ImeUtils.hasInvalidChars(password)) {
                error = R.string.password_less_error;
            } else if (StringUtils.isEmpty(form[2].getText())) {
                error = R.string.code_error;
            }
            if (error != 0) {
                showTip(error);
            }
            // 0 means no error, since generated resource ids are never 0.
            return error == 0;
        }
    }
}
