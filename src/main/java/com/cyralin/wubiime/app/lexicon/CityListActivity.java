/*
 * Shows the common lexicon download screen with a different source: only the list URL and the
 * title are changed.
 */
package com.cyralin.wubiime.app.lexicon;

import com.shurufa.jisu.R;

/**
 * 城市词库下载：与常用词库同一页面，列出各城市的词库。
 */
public class CityListActivity extends CommonLexiconActivity {

    public CityListActivity() {
        listUrl = "http://ime-download.example/download/lexicon/city";
        titleId = R.string.city_lexicon_title;
    }
}
