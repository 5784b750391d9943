package com.cyralin.wubiime.app.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.adapter.SettingListAdapter;

/**
 * A page with the title bar over one settings list. Subclasses add their rows in loadItems() and
 * get row taps in onItemClick with the tapped item and its id.
 */
public abstract class BaseItemListActivity extends BaseActivity {

    protected ListView listView;
    public SettingListAdapter adapter;
    /** The view a page's popups are shown over: the list. */
    protected View anchorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        listView = (ListView) findViewById(R.id.lv_item_list);
        anchorView = listView;
        adapter = new SettingListAdapter(context);
        loadItems();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemListClickListener(this));
        initTitleBar();
    }

    /**
     * Adds the rows to adapter; runs once from onCreate.
     */
    protected abstract void loadItems();

    /**
     * A tap on a row that shows a BaseSettingItem; itemId is item.id.
     */
    protected abstract void onItemClick(AdapterView parent, View view, BaseSettingItem item,
                                        int itemId, long id);
}
