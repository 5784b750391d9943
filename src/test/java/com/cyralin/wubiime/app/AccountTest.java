/*
 * Drives the register, log-in, password-reset and sync activities against the StandIn server.
 * StandIn.start makes that server the HTTP proxy before each test, and StandIn.stop removes it
 * afterwards. Each test clears the app singletons and marks the user logged out first, so no login
 * state carries over from another test. The helpers follow the page flows: register returns a new
 * phone number, logIn returns the page once it finishes or shows an error, resetPassword walks the
 * three reset pages, and sync waits for the sync page's result. Steps that wait on replies use
 * waitFor, which idles the main looper until a condition holds.
 */
package com.cyralin.wubiime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyralin.wubiime.StandIn.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyralin.imejni.LexiconEngine;
import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.StandIn;
import com.cyralin.wubiime.app.lexicon.SynchronousLexiconActivity;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.lexicon.LexiconManager;
import com.cyralin.wubiime.ime.pref.SundriesPreference;
import com.shurufa.jisu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Random;

import stubs.server.AccountService;

/** The account pages against the sign-in stand-in: register, log in, reset the password, sync. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startServer() throws Exception {
        // The reset runs before anything reads a singleton, so the SundriesPreference built below
        // belongs to this test's application.
        com.cyralin.wubiime.Singletons.reset();
        StandIn.start();
        // Each test begins with the login state false, whatever was stored before.
        SundriesPreference.getInstance(RuntimeEnvironment.getApplication()).setLoginStates(false);
    }

    @After
    public void stopServer() {
        // Clears the proxy properties, so code that runs later in the same JVM does not send
        // requests through a server that has stopped.
        StandIn.stop();
    }

    /**
     * Sets the text directly, without key events, so the page sees only the resulting text change.
     */
    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * getNextStartedActivity removes the recorded intent, so each call returns the next start or
     * null.
     */
    private static String nextPage(Activity page) {
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    /** Registers a new phone number through the register page; its confirm leads to log-in. */
    private static String register(String password) throws Exception {
        // 139 plus a random number from 10000000 to 99999999 makes an 11-digit number, and each
        // call is likely to register a number not used before.
        final String phone = "139" + (10000000 + new Random().nextInt(90000000));
        final RegisteredActivity page = Robolectric.setupActivity(RegisteredActivity.class);
        type(page, R.id.et_regist_phone, phone);
        type(page, R.id.et_regist_captcha, AccountService.getCaptcha(page.captchaKey));
        page.findViewById(R.id.btn_regist_getActivation_code).performClick();
        // getCode is called only after the button turns disabled, the state this helper takes to
        // mean the code request was made.
        waitFor(() -> !page.findViewById(R.id.btn_regist_getActivation_code).isEnabled());
        type(page, R.id.ed_regist_activation_code, AccountService.getCode(phone));
        type(page, R.id.et_regist_password, password);
        page.findViewById(R.id.btn_registered).performClick();
        // A successful registration shows a dialog, and its positive button is what leads on to
        // the log-in page.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's start of LoginActivity be recorded before nextPage reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextPage(page));
        // Clears the recorded dialog, so a later wait on getLatestAlertDialog does not match this
        // one.
        ShadowAlertDialog.reset();
        return phone;
    }

    private static LoginActivity logIn(String account, String password) throws Exception {
        final LoginActivity page = Robolectric.setupActivity(LoginActivity.class);
        type(page, R.id.et_login_account, account);
        type(page, R.id.et_login_password, password);
        page.findViewById(R.id.btn_login).performClick();
        // The wait ends on either outcome: a finishing page means success, and a visible errorText
        // means the login was refused.
        waitFor(() -> page.isFinishing() || page.errorText.getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void aRegisteredAccountLogsInWithItsPasswordOnly() throws Exception {
        String phone = register("secret1");
        // A wrong password must leave the page open with the login error and must not mark the
        // settings as logged in.
        LoginActivity wrong = logIn(phone, "secret2");
        assertEquals(wrong.getString(R.string.login_error), wrong.errorText.getText().toString());
        assertFalse(ImeSettings.getInstance(wrong).isLoggedIn());

        LoginActivity right = logIn(phone, "secret1");
        assertTrue(right.isFinishing());
        assertEquals(SynchronousLexiconActivity.class.getName(), nextPage(right));
        assertTrue(ImeSettings.getInstance(right).isLoggedIn());
        assertNotEquals("0", SundriesPreference.getInstance(right).getLoginId());
    }

    /** Resets the password through the three reset pages; returns the last page. */
    private static ResetPasswordActivity resetPassword(String phone, String password) throws Exception {
        final ResetPasswordAccountActivity account = Robolectric.setupActivity(ResetPasswordAccountActivity.class);
        type(account, R.id.et_reset_account, phone);
        type(account, R.id.et_reset_captcha, AccountService.getCaptcha(account.captchaKey));
        account.findViewById(R.id.btn_getVerification_code_next).performClick();
        // peek leaves the intent where it is, so getNextStartedActivity on the next step can take
        // it.
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);

        Intent toCode = shadowOf(account).getNextStartedActivity();
        // The page is built from the recorded intent, so it receives whatever the account page put
        // into it.
        RestPasswordVerifiCodeActivity code = Robolectric.buildActivity(RestPasswordVerifiCodeActivity.class, toCode).setup().get();
        type(code, R.id.et_verification_code, AccountService.getCode(phone));
        code.findViewById(R.id.btn_verification_code_next).performClick();

        // Read straight after the click with no waitFor, so the test expects this page to start
        // the reset page synchronously.
        Intent toReset = shadowOf(code).getNextStartedActivity();
        final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
        type(reset, R.id.et_reset_new_password, password);
        reset.findViewById(R.id.btn_reset_password_finish).performClick();
        // Finishing is this page's sign of success.
        waitFor(() -> reset.isFinishing());
        return reset;
    }

    @Test
    public void theThreeResetStepsSetTheNewPassword() throws Exception {
        final String phone = register("secret1");
        assertEquals(LoginActivity.class.getName(), nextPage(resetPassword(phone, "secret3")));
        assertTrue(logIn(phone, "secret3").isFinishing());
    }

    @Test
    public void afterAResetTheLogInPageLogsInWithoutTheOldPassword() throws Exception {
        String phone = register("secret1");
        assertEquals(SynchronousLexiconActivity.class.getName(), nextPage(logIn(phone, "secret1")));
        // The reset page's own intent is reused, so the log-in page opens the way the app opens it
        // after a reset.
        Intent toLogin = shadowOf(resetPassword(phone, "secret3")).getNextStartedActivity();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        EditText password = (EditText) login.findViewById(R.id.et_login_password);
        // Nothing is typed on this page, so the login can succeed only with what the page put into
        // its fields itself.
        assertNotEquals("secret1", password.getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing() || login.errorText.getVisibility() == View.VISIBLE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void anInvalidPhoneOrShortPasswordSendsNothing() {
        RegisteredActivity register = Robolectric.setupActivity(RegisteredActivity.class);
        // A ten-digit number starting with 2, which the page must reject before it sends anything.
        type(register, R.id.et_regist_phone, "2391234567");
        type(register, R.id.et_regist_password, "secret1");
        type(register, R.id.ed_regist_activation_code, "123456");
        register.findViewById(R.id.btn_registered).performClick();
        assertEquals(register.getString(R.string.phone_format_error), register.tipView.getText().toString());
        // A null requester shows that the click never built a request.
        assertNull(register.registerRequester);

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_account, "13912345678");
        // Five characters, which the page must refuse as too short.
        type(login, R.id.et_login_password, "abc12");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.password_less_error), login.errorText.getText().toString());
        assertNull(login.loginRequester);
    }

    /** Opens the sync page and waits for its result. */
    private static void sync() throws Exception {
        SynchronousLexiconActivity page = Robolectric.setupActivity(SynchronousLexiconActivity.class);
        final TextView result = (TextView) page.findViewById(R.id.tv_sync_result);
        // Waits for any result text, then rules out only the failure string.
        waitFor(() -> result.getText().length() > 0);
        assertNotEquals(page.getString(R.string.sync_fail), result.getText().toString());
    }

    @Test
    public void syncKeepsTheCustomWordsOnTheAccount() throws Exception {
        String phone = register("secret1");
        logIn(phone, "secret1");
        // Initialises the engine, so getInstance returns one that can take custom words.
        assertTrue(LexiconManager.getInstance(RuntimeEnvironment.getApplication()).initLexicon());
        LexiconEngine lexicon = LexiconOperation.getInstance();
        // Custom words are listed as word=code, the same form that deleteCustomWord takes.
        lexicon.addCustomWord("同步词", "imtg");
        // This first sync runs while the word is still on the device, so the account holds it by
        // the second sync.
        sync();
        // Gone from this device, the word comes back from the account.
        lexicon.deleteCustomWord("同步词=imtg");
        sync();
        assertTrue(Arrays.asList(lexicon.queryCustomWord()).contains("同步词=imtg"));
        // Removes the word again, because the engine lives on after this test.
        lexicon.deleteCustomWord("同步词=imtg");
    }
}
