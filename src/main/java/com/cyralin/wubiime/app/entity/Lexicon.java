package com.cyralin.wubiime.app.entity;

import com.cyralin.framework.utils.FileUtils;

/**
 * A lexicon offered for download: name, word count, an example and its address, and the state the
 * list button shows.
 */
public class Lexicon {

    public static final int STATE_DOWNLOAD = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_USED = 2;
    public static final int STATE_UPDATE = 3;

    private String name;
    private String number;
    private String example;
    private String url;
    private int state = STATE_DOWNLOAD;

    /**
     * Where the file at url is saved: its file name (e.g. "city.scel") under the download folder;
     * null for an empty url.
     */
    public static String getLocalPath(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return FileUtils.getRootPath() + "/WuBi/download/" + url.substring(url.lastIndexOf('/') + 1);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The word count as shown, e.g. "1200".
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
