/*
 * Provides the account login screen. onCreate sets the layout, then initLoginScreen sets the
 * title, registers a broadcast receiver bound to loginCallback and fetches the preference store,
 * and then bindViews wires the views and pre-fills the saved account. onLoginClick validates the
 * account format and the password, saves the account and sends the request through LoginRequester.
 * The response comes back through the receiver to LoginHttpCallback, which calls
 * handleLoginResult. Success stores the login state, id and password, opens the lexicon sync
 * screen and finishes; failure may show an error and restores the button text.
 */
package com.cyralin.wubiime.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.http.frame.HttpRequestListener;
import com.cyralin.framework.http.frame.HttpResultBroadReceiver;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.framework.utils.JsonUtils;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.app.request.LoginRequester;
import com.cyralin.wubiime.app.lexicon.SynchronousLexiconActivity;
import com.cyralin.wubiime.ime.pref.SundriesPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{
    
    private Button registerButton;
    private Button forgetPasswordButton;
    Button loginButton;
    /**
     * 帐号.
     */
    private EditText accountInput;
    private EditText passwordInput;
    TextView errorText;
    private final int accountTypeCode = 1;
    private final int phoneTypeCode = 2;
    private final String statusKey = "status";
    private final String errCodeKey = "err_code";
    private final String loginIdKey = "login_id";
    private final int loginTypeAccount = 1;
    private final int loginTypePhone = 2;
    LoginRequester loginRequester;
    
    private String password;
    private HttpResultBroadReceiver loginReceiver;
    
    private SundriesPreference accountStore;
    
    private HttpRequestListener loginCallback = new LoginHttpCallback(this);
    
    /**
     * Package-visible so the HTTP callback can deliver the parsed response and the success flag.
     */
    void handleLoginResult(JSONObject response, boolean isok) throws JSONException
    {
        if (isok)
        {
            // The stored password is the one captured in onLoginClick, not a value read back from
            // the response.
            final String loginId = JsonUtils.getString(response, loginIdKey);
            accountStore.setLoginStates(isok);
            accountStore.setLoginId(loginId);
            accountStore.setUserPassword(password);
            openActivity(SynchronousLexiconActivity.class);
            finish();
        }
        else
        {
            // getInt throws JSONException when err_code is missing, and the exception propagates
            // to the callback. Codes other than 1 or 2 only restore the button, and the error text
            // stays hidden because onLoginClick hid it.
            final int errCode = response.getInt(errCodeKey);
            if (errCode == 1 || errCode == 2)
            {
                showError(R.string.login_error);
            }
            loginButton.setText(context.getString(R.string.login));
        }
    }
    
    private void showError(int errMsgId)
    {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(context.getString(errMsgId));
    }
    
    /**
     * The phone format takes precedence, so text matching both formats gives "2". Text matching
     * neither shows a format error and returns null.
     */
    private String accountTypeOf(boolean isaccount, boolean isphone)
    {
        String typeCode = null;
        if (isphone)
        {
            typeCode = loginTypePhone + "";
        }
        else if (isaccount)
        {
            typeCode = loginTypeAccount + "";
        }
        else
        {
            showError(R.string.account_format_error);
        }
        return typeCode;
    }
    
    /**
     * Returns null for empty input or an unknown format; onLoginClick treats a null or empty type
     * as failure.
     */
    private String validateAccount(String account)
    {
        String logintype = null;
        if (StringUtils.isEmpty(account))
        {
            showError(R.string.account_error);
            return logintype;
        }
        
        final boolean isaccount = ImeUtils.isAccountFormat(account);
        final boolean isphone = ImeUtils.isPhoneFormat(account);
        logintype = accountTypeOf(isaccount, isphone);
        return logintype;
    }
    
    private void initLoginScreen()
    {
        initTitleBar();
        setTitleBackground(R.drawable.dialoge_title_bg);
        setTitleText(context.getString(R.string.login_title));
        setTitleColor(context.getResources().getColor(R.color.white));
        registerReceiver();
        accountStore = SundriesPreference.getInstance(context);
    }
    
    /**
     * The checks run in order. Empty input gives password_error. A trimmed length under 6 gives
     * password_less_error; for example, "  abc  " trims to 3 characters and fails. Invalid
     * characters give the same message. Trimming applies only to the length test, and the
     * untrimmed text is what gets sent.
     */
    private boolean validatePassword(String pwd)
    {
        if (StringUtils.isEmpty(pwd))
        {
            showError(R.string.password_error);
        }
        else
        {
            if (pwd.trim().length() < 6)
            {
                showError(R.string.password_less_error);
            }
            else
            {
                if (ImeUtils.hasInvalidChars(pwd))
                {
                    showError(R.string.password_less_error);
                }
                else
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    private void bindViews()
    {
        registerButton = (Button) findViewById(R.id.btn_register_accunt);
        registerButton.setOnClickListener(clickListener);
        registerButton.setTextColor(Color.GRAY);
        forgetPasswordButton = (Button) findViewById(R.id.btn_forget_password);
        forgetPasswordButton.setOnClickListener(clickListener);
        forgetPasswordButton.setTextColor(Color.GRAY);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(clickListener);
        accountInput = (EditText) findViewById(R.id.et_login_account);
        accountInput.setOnFocusChangeListener(focusListener);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        passwordInput.setOnFocusChangeListener(focusListener);
        errorText = (TextView) findViewById(R.id.txt_edit_error);
        fillSavedAccount();
    }
    
    private void registerReceiver()
    {
        // The receiver is created once and reused; register is called on every invocation.
        if (loginReceiver == null)
        {
            loginReceiver = new HttpResultBroadReceiver(context, loginCallback);
        }
        loginReceiver.register();
    }
    
    private void fillSavedAccount()
    {
        final String account = accountStore.getUserAccubt();
        final String pwd = accountStore.getUserPassword();
        if (!StringUtils.isEmpty(account))
        {
            accountInput.setText(account);
        }
        if (!StringUtils.isEmpty(pwd))
        {
            passwordInput.setText(pwd);
        }
    }
    
    private void requestLogin(String account, String password, String logintype)
    {
        // The requester is created lazily on the first login attempt and reused for later ones.
        if (loginRequester == null)
        {
            loginRequester = new LoginRequester(context);
        }
        loginRequester.login(account, password, logintype);
    }
    
    public void onLoginClick()
    {
        final String account = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        final String logintype = validateAccount(account);
        // Because of &&, the password is checked only when the account is valid, so each attempt
        // shows at most one validation message.
        if (!StringUtils.isEmpty(logintype) && validatePassword(password))
        {
            // The button shows a pending label until handleLoginResult either finishes the
            // activity or restores the label on failure.
            loginButton.setText(context.getString(R.string.logining));
            errorText.setVisibility(View.INVISIBLE);
            // The account is saved before the result arrives, so it is pre-filled next time even
            // if this login fails.
            accountStore.setUserAccubt(account);
            requestLogin(account, password, logintype);
        }
    }
    
    /**
     * Field initializers run at construction, so both listeners exist before bindViews attaches
     * them.
     */
    private View.OnClickListener clickListener = new LoginClickListener(this);
    
    private View.OnFocusChangeListener focusListener = new LoginFocusListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        initLoginScreen();
        // bindViews must follow initLoginScreen, because fillSavedAccount reads accountStore,
        // which is set there.
        bindViews();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (loginReceiver != null)
        {
            // Undoes the registration done in registerReceiver so the receiver does not outlive
            // the activity.
            loginReceiver.unregister();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (accountInput != null && passwordInput == null)
        {
            fillSavedAccount();
        }
    }
    
    
}
