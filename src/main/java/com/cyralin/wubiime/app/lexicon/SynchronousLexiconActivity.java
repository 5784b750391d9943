/*
 * Syncs the user's custom words with their account. onCreate stops with a hint when the user is
 * not logged in. Otherwise it registers a receiver for HTTP results and starts a worker thread.
 * That thread initializes the lexicon, collects every custom word into localWords and a
 * newline-joined string, and sends the string with LoginRequester.syncLexicon. The reply comes to
 * onSuccess or onFailure, which act only when the tag matches this requester. onSuccess adds each
 * account word that localWords lacks and reports the counts. localWords is filled before the
 * request is sent, so onSuccess always reads a complete set.
 */
package com.cyralin.wubiime.app.lexicon;

import android.os.Bundle;
import android.widget.TextView;

import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.http.HttpUtils;
import com.cyralin.framework.http.entity.HttpResult;
import com.cyralin.framework.http.frame.HttpRequestListener;
import com.cyralin.framework.http.frame.HttpResultBroadReceiver;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.imejni.LexiconEngine;
import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.app.request.LoginRequester;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.lexicon.LexiconManager;
import com.cyralin.wubiime.ime.pref.SundriesPreference;
import com.shurufa.jisu.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 同步用户词库：登录后把本机的自定义词上传到该用户的帐号，再把帐号里本机没有的词加进词库.
 */
public class SynchronousLexiconActivity extends BaseActivity implements HttpRequestListener {

    /**
     * This object is also how replies are matched: isSameRequest compares each reply's tag with
     * it, and replies to other requests are ignored.
     */
    LoginRequester requester;

    private TextView resultText;
    /**
     * It is only created after a successful login check, which is why onDestroy tests it for null.
     */
    private HttpResultBroadReceiver receiver;
    /** 本机已有的自定义词，每个 "词=编码". */
    private final Set<String> localWords = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronous_lexicon);
        initTitleBar();
        setTitleText(getString(R.string.sync_title));
        resultText = (TextView) findViewById(R.id.tv_sync_result);
        // Without a login there is no id to sync, so no receiver, requester or thread is created.
        if (!ImeSettings.getInstance(context).isLoggedIn()) {
            resultText.setText(R.string.sync_need_login);
            return;
        }
        // The receiver is registered before the request is sent, so the reply cannot arrive before
        // anyone listens for it.
        receiver = new HttpResultBroadReceiver(context, this);
        receiver.register();
        requester = new LoginRequester(context);
        showProgress(getString(R.string.syncing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Lexicon setup and the word queries run off the UI thread. The failure message is
                // posted back because the text view may only be changed on the UI thread.
                if (!LexiconManager.getInstance(context).initLexicon()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResult(getString(R.string.sync_fail));
                        }
                    });
                    return;
                }
                LexiconEngine lexicon = LexiconOperation.getInstance();
                StringBuilder words = new StringBuilder();
                // Custom words come in pages: queryCustomWord returns the first page, and
                // queryNextCustomWord returns the next ones until it returns null.
                for (String[] page = lexicon.queryCustomWord(); page != null;
                        page = lexicon.queryNextCustomWord()) {
                    for (String row : page) {
                        localWords.add(row);
                        words.append(row).append('\n');
                    }
                }
                // Every row ends with a newline, e.g. rows "a=b" and "c=d" are sent as
                // "a=b\nc=d\n".
                requester.syncLexicon(SundriesPreference.getInstance(context).getLoginId(),
                        words.toString());
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            receiver.unregister();
        }
    }

    private void showResult(String text) {
        dismissProgress();
        resultText.setText(text);
    }

    @Override
    public void onStart(String tag, HttpResult hr) {
    }

    @Override
    public void onCancel(String tag, HttpResult hr) {
    }

    @Override
    public void onFailure(String tag, HttpResult hr) {
        if (HttpUtils.isSameRequest(requester, tag)) {
            showResult(getString(R.string.sync_fail));
        }
    }

    /** 回答的 words 是帐号里的全部词，本机没有的加入自定义词. */
    @Override
    public void onSuccess(String tag, String result, HttpResult hr) {
        if (!HttpUtils.isSameRequest(requester, tag)) {
            return;
        }
        try {
            // An empty reply parses as {}. Its missing status reads as false and is reported as a
            // failure.
            JSONObject json = new JSONObject(StringUtils.isEmpty(result) ? "{}" : result);
            if (!json.optBoolean("status")) {
                showResult(getString(R.string.sync_fail));
                return;
            }
            LexiconEngine lexicon = LexiconOperation.getInstance();
            JSONArray words = json.getJSONArray("words");
            int added = 0;
            for (int i = 0; i < words.length(); i++) {
                String row = words.getString(i);
                int eq = row.indexOf('=');
                // eq > 0 skips rows without '=' and rows whose word part is empty. The match is on
                // the whole row, so local "abc=x" and account "abc=y" still add abc with code y.
                if (eq > 0 && !localWords.contains(row)) {
                    lexicon.addCustomWord(row.substring(0, eq), row.substring(eq + 1));
                    added++;
                }
            }
            // The first count is the number of distinct local rows, the second the number of words
            // just added.
            showResult(getString(R.string.sync_result, localWords.size(), added));
        } catch (JSONException e) {
            showResult(getString(R.string.sync_fail));
        }
    }

    @Override
    public void onProgress(String tag, long total, long current, HttpResult hr) {
    }
}
