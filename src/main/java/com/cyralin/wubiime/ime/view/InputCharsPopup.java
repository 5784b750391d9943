/*
 * Popup that shows the text being composed through a ComposingTextView, with a background that
 * callers can swap and a night overlay view on top. The overlay state is read from ImeSettings
 * when the views are bound and read again on each applyNightMode call.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.DimenUtils;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.widget.BasePopupWindow;
import com.cyralin.wubiime.ime.widget.ComposingTextView;

public class InputCharsPopup extends BasePopupWindow {
    private RelativeLayout rootLayout;
    private ComposingTextView composingText;
    private View nightView;

    public InputCharsPopup(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);

        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_popupWindowInputChars_root);
        composingText = (ComposingTextView) contentView.findViewById(R.id.composingTextView);
        // Text size comes from a dimension resource through DimenUtils, so it follows the device's
        // resource qualifiers.
        composingText.setTextSize(DimenUtils.getDimension(context, R.dimen.composing_textSize));

        nightView = contentView.findViewById(R.id.composing_nightView);
        setNightVisible(ImeSettings.getInstance(context).isNightMode());
    }

    public void setInputBackground(Drawable drawable) {
        rootLayout.setBackgroundDrawable(drawable);
    }

    /**
     * Passes the three segments and the cursor straight to the composing view, which decides how
     * they are drawn.
     */
    public void setComposing(String left, String center, String right, int cursor) {
        composingText.setComposing(left, center, right, cursor);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    public void setNightVisible(boolean isVisible) {
        if (isVisible) {
            nightView.setVisibility(View.VISIBLE);
        } else {
            nightView.setVisibility(View.GONE);
        }
    }

    /**
     * Base night-mode handling runs first, then the overlay is matched to isNightMode again.
     */
    @Override
    protected void applyNightMode() {
        super.applyNightMode();
        setNightVisible(ImeSettings.getInstance(context).isNightMode());
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.popup_window_input_chars, null);
    }
}
