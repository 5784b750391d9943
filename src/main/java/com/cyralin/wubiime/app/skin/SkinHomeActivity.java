/*
 * Lists downloadable skins two per row and applies the one the user taps. call() fetches LIST_URL
 * and pairs each two entries in a row into a SkinPair. These pairs are the rows of the
 * SkinAdapter, held in items, which is passed to loadItems. onSkinAction picks the tapped half and
 * works on a worker thread: it downloads the image through DrawableFactory, records it in
 * DownloadSkinDao, and stores its name in SkinPreference as the skin in use. The list is then
 * refreshed on the UI thread.
 */
package com.cyralin.wubiime.app.skin;

import android.os.Bundle;
import android.widget.ListView;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.http.request.HttpRequest;
import com.cyralin.wubiime.app.adapter.SkinActionListener;
import com.cyralin.wubiime.app.adapter.SkinAdapter;
import com.cyralin.wubiime.app.cache.DownloadSkinDao;
import com.cyralin.wubiime.app.entity.DownloadSkin;
import com.cyralin.wubiime.app.entity.SkinPair;
import com.cyralin.wubiime.app.store.SkinPreference;
import com.cyralin.wubiime.ime.DrawableFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 皮肤：列出下载服务的皮肤，每行两个；点一个就下载（记入 DownloadSkinDao）并使用它。
 */
public class SkinHomeActivity extends BaseActivity implements SkinActionListener, Callable<List<SkinPair>> {

    /**
     * 皮肤列表：JSON 数组，每项 typeId、typeTitle、skinId、skinTitle、imageUrl（预览图即皮肤图片）、
     * version、downloadNumber、size
     */
    private static final String LIST_URL = "http://ime-download.example/download/skin/list";

    /**
     * Each element is one list row holding up to two skins; adapter positions index this list.
     */
    private List<SkinPair> items = new ArrayList<SkinPair>();
    private SkinAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        setTitleText(getString(R.string.skin_home_title));
        initTitleBar();
        adapter = new SkinAdapter(this, items);
        adapter.setOnActionListener(this);
        ((ListView) findViewById(R.id.lv_item_list)).setAdapter(adapter);
        loadItems(this, items, adapter);
    }

    @Override
    public List<SkinPair> call() throws Exception {
        // Every field read here is required. A missing or non-numeric value throws, and then the
        // whole list fails to load.
        JSONArray array = new JSONArray(new String(new HttpRequest(LIST_URL).send(), "UTF-8"));
        List<SkinPair> list = new ArrayList<SkinPair>();
        DownloadSkin left = null;
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            DownloadSkin skin = new DownloadSkin();
            skin.setTypeId(json.getInt("typeId"));
            skin.setTypeTitle(json.getString("typeTitle"));
            skin.setSkinId(json.getInt("skinId"));
            skin.setSkinTitle(json.getString("skinTitle"));
            skin.setImageUrl(json.getString("imageUrl"));
            skin.setVersion(json.getInt("version"));
            skin.setDownloadNumber(json.getInt("downloadNumber"));
            skin.setSize(json.getLong("size"));
            // Entries 0 and 1 form row 0, entries 2 and 3 form row 1, and so on. With five
            // entries, the fifth one ends up alone in a row whose right half is null.
            if (left == null) {
                left = skin;
            } else {
                list.add(new SkinPair(left, skin));
                left = null;
            }
        }
        if (left != null) {
            list.add(new SkinPair(left, null));
        }
        return list;
    }

    /**
     * Downloads the skin (a saved one is kept), records it with DownloadSkinDao and makes its name
     * "title_version" the skin in use, which DrawableFactory draws.
     */
    @Override
    public void onSkinAction(int position, boolean leftHalf) {
        SkinPair pair = items.get(position);
        // leftHalf selects which of the row's two skins was tapped.
        final DownloadSkin skin = leftHalf ? pair.getLeft() : pair.getRight();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Title "Blue" with version 3 gives "Blue_3". This name also sets the file path,
                // so a new version goes to a new file while a saved one is reused.
                String name = skin.getSkinTitle() + "_" + skin.getVersion();
                final String path = DrawableFactory.getInstance(context).downloadSkin(skin.getImageUrl(), name);
                // Only a successful download is recorded and made current; on failure the skin in
                // use stays as it was.
                if (path != null) {
                    skin.setDownloadFilePath(path);
                    new DownloadSkinDao(context).save(skin);
                    SkinPreference.getInstance(context).setSkinName(name);
                }
                // The list is refreshed in both cases, so rows can show the new current skin or
                // stay unchanged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) {
                            showMessage(getString(R.string.download_failed));
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
