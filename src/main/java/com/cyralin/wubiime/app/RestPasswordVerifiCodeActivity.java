/*
 * Second step of password recovery: reads the code the user received, refuses an empty one, and
 * starts ResetPasswordActivity with the account taken from this page's intent plus the trimmed
 * code. The code is not sent to the server from this page.
 */
package com.cyralin.wubiime.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.utils.StringUtils;
import com.shurufa.jisu.R;

/**
 * 找回密码第二步：填写发到帐号的验证码；验证码随新密码一起由第三步提交.
 */
public class RestPasswordVerifiCodeActivity extends BaseActivity {

    static final String EXTRA_CODE = "code";

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_reset_code);
        initTitleBar();
        setTitleText(getString(R.string.reset_title));
        codeInput = (EditText) findViewById(R.id.et_verification_code);
        findViewById(R.id.btn_verification_code_next).setOnClickListener(
                new RestPasswordVerifiCodeClickListener(this));
    }

    void submitVerifyCode() {
        // After trimming, a code of only spaces counts as empty and is refused.
        String code = codeInput.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            showMessage(getString(R.string.code_error));
            return;
        }
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        // The account is copied forward because the last step reads it from its own intent.
        intent.putExtra(ResetPasswordAccountActivity.EXTRA_ACCOUNT,
                getIntent().getStringExtra(ResetPasswordAccountActivity.EXTRA_ACCOUNT));
        intent.putExtra(EXTRA_CODE, code);
        startActivity(intent);
    }
}
