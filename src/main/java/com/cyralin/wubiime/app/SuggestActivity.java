/*
 * Feedback form: submitSuggestion checks that the trimmed text is not empty, disables the button,
 * and posts the content and contact through suggestRequester. The receiver registered in onCreate
 * hands results to SuggestHttpCallback, which compares each result's tag with suggestRequester and
 * either re-enables the button or closes the page. The receiver is unregistered in onDestroy.
 */
package com.cyralin.wubiime.app;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.http.BaseHttpRequest;
import com.cyralin.framework.http.frame.HttpResultBroadReceiver;
import com.cyralin.framework.utils.StringUtils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈：把反馈内容和联系方式提交到反馈地址。
 */
public class SuggestActivity extends BaseActivity {

    static final String FEEDBACK_URL = "http://ime-update.example/Feedback/submit";

    private EditText contentEdit;
    private EditText contactEdit;
    /**
     * Package-visible so SuggestHttpCallback can turn it back on after a failure.
     */
    Button submitButton;
    /**
     * Also used by the callback to tell this page's request apart from others by its tag.
     */
    BaseHttpRequest suggestRequester;
    private HttpResultBroadReceiver suggestReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        setTitleText(context.getString(R.string.suggest_title));
        initTitleBar();
        contentEdit = (EditText) findViewById(R.id.et_activitySuggest_content);
        contactEdit = (EditText) findViewById(R.id.et_activitySuggest_contact);
        submitButton = (Button) findViewById(R.id.btn_activitySuggest_submit);
        submitButton.setOnClickListener(new SuggestClickListener(this));
        suggestRequester = new BaseHttpRequest(context);
        suggestReceiver = new HttpResultBroadReceiver(context, new SuggestHttpCallback(this));
        suggestReceiver.register();
    }

    /**
     * Sends the text and the contact; an empty text is refused. The answer arrives in
     * SuggestHttpCallback.
     */
    void submitSuggestion() {
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showMessage(getString(R.string.suggest_empty));
            return;
        }
        // Stays disabled while the request is out, so a second tap cannot post the same feedback
        // twice.
        submitButton.setEnabled(false);
        // The contact is optional and is sent as an empty string when blank.
        suggestRequester.request(FEEDBACK_URL, true,
                new BasicNameValuePair("content", content),
                new BasicNameValuePair("contact", contactEdit.getText().toString().trim()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        suggestReceiver.unregister();
    }
}
