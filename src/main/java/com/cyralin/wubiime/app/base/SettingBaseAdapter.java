package com.cyralin.wubiime.app.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the settings list adapters: keeps the context, its resources and an inflater.
 */
public abstract class SettingBaseAdapter extends BaseAdapter {

    protected Context context;
    protected Resources resources;
    protected LayoutInflater inflater;

    public SettingBaseAdapter(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
    }
}
