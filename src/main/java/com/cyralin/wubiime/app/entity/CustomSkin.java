/*
 * Data holder for a skin the user built from a background picture, keeping its name, brightness,
 * key alpha, text color, type, background path and thumbnail. The id can be set but has no getter,
 * and it is used only by isEmpty.
 */
package com.cyralin.wubiime.app.entity;

/**
 * A skin made by the user from a background picture.
 */
public class CustomSkin {

    private int id;
    private String skinName;
    private int brightness;
    private int keyAlpha;
    private int textColor;
    private int type;
    private String bgPath;
    private String thumb;

    public void setId(int id) {
        this.id = id;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getKeyAlpha() {
        return keyAlpha;
    }

    public void setKeyAlpha(int keyAlpha) {
        this.keyAlpha = keyAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * True while nothing has been read into this skin (no id and no name).
     */
    public boolean isEmpty() {
        // Both conditions must hold. With id 0 and skinName null the result is true, but a skin
        // with id 3 or with any name is not empty.
        return id == 0 && skinName == null;
    }
}
