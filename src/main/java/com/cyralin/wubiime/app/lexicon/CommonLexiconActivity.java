/*
 * Lists lexicons from a download service and installs the one the user taps. onCreate binds a
 * LexiconAdapter to the items list. It then passes this activity, as a Callable, to loadItems
 * together with that same list and adapter. call() fetches listUrl and turns each JSON entry into
 * a Lexicon. onItemSelected marks the row as downloading and runs download() on a worker thread.
 * Back on the UI thread it sets the row to used or to downloadable again. A subclass changes only
 * listUrl and titleId, and it must set them before onCreate reads them.
 */
package com.cyralin.wubiime.app.lexicon;

import android.os.Bundle;
import android.widget.ListView;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.http.request.HttpRequest;
import com.cyralin.framework.utils.FileUtils;
import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.app.adapter.LexiconAdapter;
import com.cyralin.wubiime.app.adapter.LexiconSelectListener;
import com.cyralin.wubiime.app.entity.Lexicon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 常用词库下载：列出下载服务的词库，点一行就下载到 WuBi/lexicon/ 并让词库引擎载入。
 */
public class CommonLexiconActivity extends BaseActivity implements LexiconSelectListener, Callable<List<Lexicon>> {

    /** 词库列表：JSON 数组，每项 name、number、example、url */
    protected String listUrl = "http://ime-download.example/download/lexicon/common";
    /**
     * onCreate reads this value, so a subclass must set it in its constructor, as CityListActivity
     * does.
     */
    protected int titleId = R.string.common_lexicon_title;

    /**
     * The adapter and loadItems both get this same list, so an adapter position always indexes the
     * row that was shown.
     */
    private List<Lexicon> items = new ArrayList<Lexicon>();
    private LexiconAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        setTitleText(getString(titleId));
        initTitleBar();
        adapter = new LexiconAdapter(this, items);
        adapter.setOnItemClickListener(this);
        ((ListView) findViewById(R.id.lv_item_list)).setAdapter(adapter);
        loadItems(this, items, adapter);
    }

    @Override
    public List<Lexicon> call() throws Exception {
        // A network error or bad JSON throws out of call(). A missing name, number or url also
        // throws. A missing example only gives optString's empty string.
        JSONArray array = new JSONArray(new String(new HttpRequest(listUrl).send(), "UTF-8"));
        List<Lexicon> list = new ArrayList<Lexicon>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Lexicon lexicon = new Lexicon();
            lexicon.setName(json.getString("name"));
            lexicon.setNumber(json.getString("number"));
            lexicon.setExample(json.optString("example"));
            lexicon.setUrl(json.getString("url"));
            list.add(lexicon);
        }
        return list;
    }

    @Override
    public void onItemSelected(final int position) {
        final Lexicon lexicon = items.get(position);
        // Taps on a row that is downloading or already in use are ignored, so the same lexicon is
        // never fetched twice at once.
        if (lexicon.getState() == Lexicon.STATE_DOWNLOADING || lexicon.getState() == Lexicon.STATE_USED) {
            return;
        }
        // The state is set before the thread starts, so a second quick tap is already turned away
        // by the check above.
        lexicon.setState(Lexicon.STATE_DOWNLOADING);
        adapter.refreshButton(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = download(lexicon);
                // Views may only be changed on the UI thread. On failure the row goes back to
                // STATE_DOWNLOAD, so the user can tap it again to retry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lexicon.setState(done ? Lexicon.STATE_USED : Lexicon.STATE_DOWNLOAD);
                        adapter.refreshButton(position);
                        if (!done) {
                            showMessage(getString(R.string.download_failed));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the file as WuBi/lexicon/name.gcel, the name LexiconAdapter looks for ("city.scel"
     * gives "city.gcel"), and has the engine load its words.
     */
    private boolean download(Lexicon lexicon) {
        // Cutting five characters assumes a dot plus a four-letter extension. A file name shorter
        // than five characters would make substring throw.
        String name = new File(Lexicon.getLocalPath(lexicon.getUrl())).getName();
        String path = FileUtils.getRootPath() + "/WuBi/lexicon/"
                + name.substring(0, name.length() - 5) + ".gcel";
        // When the download fails, the engine is not asked to reload, and the caller puts the row
        // back to downloadable.
        if (!new HttpRequest(lexicon.getUrl()).download(path)) {
            return false;
        }
        LexiconOperation.getInstance().reloadCellDict(path);
        return true;
    }
}
