package com.cyralin.wubiime.app.entity;

import android.text.TextUtils;

/**
 * One typing record: what was typed (text) for which key sequence, when, in which input mode and
 * how often.
 */
public class TypeRecord {

    private long time;
    private long endTime;
    private String key;
    private String text;
    private String imeType;
    private long frequency;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImeType() {
        return imeType;
    }

    public void setImeType(String imeType) {
        this.imeType = imeType;
    }

    public long getFrequency() {
        return frequency;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    /**
     * A record needs both its key and its text, the pair it is stored under.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(key) || TextUtils.isEmpty(text);
    }
}
