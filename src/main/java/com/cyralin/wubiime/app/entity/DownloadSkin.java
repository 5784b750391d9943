package com.cyralin.wubiime.app.entity;

import android.content.Context;
import android.text.format.Formatter;

import com.shurufa.jisu.R;

/**
 * A skin offered for download: its type, title, preview image and where its file was saved, plus
 * the version, download count and size the list shows.
 */
public class DownloadSkin {

    private int typeId;
    private String typeTitle;
    private int skinId;
    private String skinTitle;
    private String imageUrl;
    private String downloadFilePath;
    private int version;
    private int downloadNumber;
    private long size;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public int getSkinId() {
        return skinId;
    }

    public void setSkinId(int skinId) {
        this.skinId = skinId;
    }

    public String getSkinTitle() {
        return skinTitle;
    }

    public void setSkinTitle(String skinTitle) {
        this.skinTitle = skinTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public CharSequence getDownloadNumber(Context context) {
        return context.getString(R.string.skin_download_number, downloadNumber);
    }

    public void setDownloadNumber(int downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    /**
     * The file size in bytes, shown as e.g. "1.2 MB".
     */
    public CharSequence getSize(Context context) {
        return Formatter.formatFileSize(context, size);
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * True while nothing has been read into this skin (no id and no title).
     */
    public boolean isEmpty() {
        return skinId == 0 && skinTitle == null;
    }
}
