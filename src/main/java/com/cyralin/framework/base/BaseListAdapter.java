package com.cyralin.framework.base;

import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters; subclasses keep their own context and inflater.
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
