package com.cyralin.wubiime.app.entity;

/**
 * The two skins shown side by side in one row of the skin list; either may be null.
 */
public class SkinPair {

    private DownloadSkin left;
    private DownloadSkin right;

    public SkinPair(DownloadSkin left, DownloadSkin right) {
        this.left = left;
        this.right = right;
    }

    public DownloadSkin getLeft() {
        return left;
    }

    public DownloadSkin getRight() {
        return right;
    }
}
