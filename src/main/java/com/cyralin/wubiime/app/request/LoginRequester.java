/*
 * Builds the requests to the account service. Each instance method posts name-value pairs to one
 * path under HOST through the inherited request(...). The reply is handled by whoever listens for
 * this requester's tag. Sign-up is a pair of calls, requestActivationCode then register. Password
 * reset is likewise requestResetCode then resetPassword. The two static helpers serve the screens:
 * showCaptcha loads a captcha image under a key made on the client, and getErrorText turns an
 * error code into a message id.
 */
package com.cyralin.wubiime.app.request;

import android.content.Context;
import android.widget.ImageView;

import com.cyralin.framework.http.BaseHttpRequest;
import com.cyralin.framework.image.ImageLoader;
import com.shurufa.jisu.R;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 帐号服务的请求：登录、注册、找回密码和词库同步。每个请求在后台线程发出，结果由
 * HttpResultBroadReceiver 按本对象的 tag 送回；服务的回答是 JSON：status，成功时 login_id 等，
 * 失败时 err_code。
 */
public class LoginRequester extends BaseHttpRequest {

    /**
     * Every endpoint and the captcha URL are built from this base. It ends in a slash, so paths
     * are appended without one.
     */
    private static final String HOST = "http://user.imehelp.example/";

    public LoginRequester(Context context) {
        super(context);
    }

    /**
     * @param loginType "1" 帐号，"2" 手机号
     */
    public void login(String account, String password, String loginType) {
        request(HOST + "User/login", true, new BasicNameValuePair("account", account),
                new BasicNameValuePair("password", password),
                new BasicNameValuePair("loginType", loginType));
    }

    /** 向手机发送注册激活码，需先答对图片验证码. */
    public void requestActivationCode(String phone, String captchaKey, String captcha) {
        request(HOST + "User/activationCode", true, new BasicNameValuePair("phone", phone),
                new BasicNameValuePair("captchaKey", captchaKey),
                new BasicNameValuePair("captcha", captcha));
    }

    /**
     * This is the second step of sign-up: code is the activation code that requestActivationCode
     * had sent to the phone.
     */
    public void register(String phone, String password, String code) {
        request(HOST + "User/register", true, new BasicNameValuePair("phone", phone),
                new BasicNameValuePair("password", password), new BasicNameValuePair("code", code));
    }

    /** 找回密码第一步：核对帐号和图片验证码，向帐号发送验证码. */
    public void requestResetCode(String account, String captchaKey, String captcha) {
        request(HOST + "User/findPassword", true, new BasicNameValuePair("account", account),
                new BasicNameValuePair("captchaKey", captchaKey),
                new BasicNameValuePair("captcha", captcha));
    }

    /**
     * This is the second step of a reset: code is the one that requestResetCode had sent for the
     * account.
     */
    public void resetPassword(String account, String code, String password) {
        request(HOST + "User/resetPassword", true, new BasicNameValuePair("account", account),
                new BasicNameValuePair("code", code), new BasicNameValuePair("password", password));
    }

    /**
     * 上传本机的自定义词（每行 "词=编码"），回答的 words 是该用户在服务端的全部自定义词.
     */
    public void syncLexicon(String loginId, String words) {
        request(HOST + "Lexicon/sync", true, new BasicNameValuePair("login_id", loginId),
                new BasicNameValuePair("words", words));
    }

    /** 在 image 上显示一张新的图片验证码，返回它的 key；key 由客户端生成，提交时一并带上. */
    public static String showCaptcha(ImageView image) {
        // A random key per call gives a new image each time. The caller must keep the returned key
        // and send it with the answer the user typed.
        String key = UUID.randomUUID().toString();
        ImageLoader.getInstance(image.getContext()).display(image, HOST + "User/captcha?key=" + key);
        return key;
    }

    /** 失败回答的 err_code 对应的提示. */
    public static int getErrorText(JSONObject json) {
        // A missing err_code reads as 0 and falls to the default, as do 2 and any unlisted code.
        // For example, {"err_code":3} gives captcha_error.
        switch (json.optInt("err_code")) {
        case 1:
            return R.string.account_not_exist;
        case 3:
            return R.string.captcha_error;
        case 4:
            return R.string.account_exists;
        case 5:
            return R.string.code_error;
        default:
            return R.string.resend;
        }
    }
}
