package com.cyralin.wubiime.app.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one settings row; unreadView may be null when the layout has none.
 */
public class SettingViewHolder {

    public TextView titleView;
    public TextView messageView;
    public TextView cue0View;
    public TextView cue1View;
    public TextView badgeView;
    public ImageView iconView;
    public ImageView maskView;
    public ImageView unreadView;
    public CheckBox selectBox;

    /**
     * Shows the title again and hides every optional view, so a recycled row keeps nothing of the
     * item it showed before.
     */
    public void reset() {
        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        cue0View.setVisibility(View.GONE);
        cue1View.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        if (unreadView != null) {
            unreadView.setVisibility(View.GONE);
        }
        selectBox.setVisibility(View.GONE);
    }
}
