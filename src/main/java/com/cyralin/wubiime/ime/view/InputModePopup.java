/*
 * Skinned popup for choosing between Wubi with pinyin mix, plain Wubi and handwriting. initViews
 * takes colours, alpha and a background bitmap from DrawableFactory, binds the three rows to one
 * InputModeClickListener and marks the current choice. On a tap the click listener writes the
 * setting and calls notifyModeSelected, which forwards to the listener set with setModeListener.
 * refreshSelection works out the checked row from the last Chinese mode in ImeModePreference plus
 * the mix setting, and onModeChanged reruns it.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.DimenUtils;
import com.cyralin.framework.utils.DrawableUtils;
import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.ime.DrawableFactory;
import com.cyralin.wubiime.ime.pref.ImeModePreference;
import com.cyralin.wubiime.ime.widget.SkinPopupBase;

public class InputModePopup extends SkinPopupBase {
    private RelativeLayout wbpyLayout, wbLayout, handLayout;
    private TextView wbpyText, wbText, handText;
    private ImageView wbpyIcon, wbIcon, handIcon;
    private View divider1, divider2, divider3, divider4;

    /**
     * Panel background used when skin alpha is in effect; the skin's colour 7 is used otherwise.
     */
    private int defaultBgColor;

    private InputModeSelectListener modeListener;

    private LinearLayout contentBg, contentRootBg;
    private DrawableFactory skin;

    /**
     * One listener serves all three rows and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new InputModeClickListener(this);

    public InputModePopup(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        initState();
        initViews();
    }

    private int textColorFor(boolean checked) {
        return checked ? skin.getTextColor(11) : skin.getTextColor(10);
    }

    /**
     * Applies the skin background when the skin has one, then the skin alpha when it is set (not
     * -1) and enabled. Without a skin background the alpha goes to whatever background the view
     * already had.
     */
    private void applySkin(View v) {
        if (v != null) {
            int alpha = skin.getAlpha();
            Drawable skinBg = skin.getBackground();
            if (null != skinBg) {
                v.setBackgroundDrawable(skinBg);
            }
            if (alpha != -1 && skin.isAlphaEnabled()) {
                v.getBackground().setAlpha(alpha);
            }
        }
    }

    /**
     * Every row gets the same check icon drawable; only its visibility shows which row is
     * selected.
     */
    private void applyIconDrawable(ImageView iv) {
        if (iv != null) {
            iv.setImageDrawable(skin.getDrawable(R.drawable.ime_input_mode_select, 8));
        }
    }

    private void initState() {

    }

    private void initViews() {
        skin = DrawableFactory.getInstance(context);
        int mAlpha = skin.getAlpha();
        defaultBgColor = DimenUtils.getColor(context, R.color.custom_skin_poupwindow_BgColor);

        contentRootBg = (LinearLayout) contentView.findViewById(R.id.ll_root_popupWindowImeSelect_bg);
        //有背景图片的时候，填充背景
        Bitmap bitmap = skin.getBitmap();
        // Without a skin bitmap the root keeps the background from the layout.
        if (bitmap != null) {
            contentRootBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        //设置背景颜色
        contentBg = (LinearLayout) contentView.findViewById(R.id.ll_popupWindowImeSelect_bg);
        // Alpha -1 means no alpha: in that case, or when alpha is disabled, the panel gets the
        // opaque skin colour 7 instead of the translucent default colour.
        if (mAlpha != -1 && skin.isAlphaEnabled()) {
            contentBg.setBackgroundColor(defaultBgColor);
            contentBg.getBackground().setAlpha(mAlpha);
        } else {
            contentBg.setBackgroundColor(skin.getColor(7));
        }

        wbpyLayout = (RelativeLayout) contentView.findViewById(R.id.rl_inputmode_wbpy);
        wbpyText = (TextView) contentView.findViewById(R.id.tx_inputmode_wbpy);
        wbpyIcon = (ImageView) contentView.findViewById(R.id.iv_inputmode_wbpy);
        wbpyLayout.setOnClickListener(clickListener);

        wbLayout = (RelativeLayout) contentView.findViewById(R.id.rl_inputmode_wb);
        wbText = (TextView) contentView.findViewById(R.id.tx_inputmode_wb);
        wbIcon = (ImageView) contentView.findViewById(R.id.iv_inputmode_wb);
        wbLayout.setOnClickListener(clickListener);

        handLayout = (RelativeLayout) contentView.findViewById(R.id.rl_inputmode_hand);
        handText = (TextView) contentView.findViewById(R.id.tx_inputmode_hand);
        handIcon = (ImageView) contentView.findViewById(R.id.iv_inputmode_hand);
        handLayout.setOnClickListener(clickListener);

        divider1 = contentView.findViewById(R.id.dividerline1);
        divider2 = contentView.findViewById(R.id.dividerline2);
        divider3 = contentView.findViewById(R.id.dividerline3);
        divider4 = contentView.findViewById(R.id.dividerline4);

        // refreshSelection only sets text colours and icon visibility, so the background and icon
        // drawable calls that follow don't undo the selection.
        refreshSelection();

        // createSkinBackground runs once per row, so each row gets its own selector rather than
        // one shared Drawable.
        wbpyLayout.setBackgroundDrawable(createSkinBackground());
        wbLayout.setBackgroundDrawable(createSkinBackground());
        handLayout.setBackgroundDrawable(createSkinBackground());
        applyIconDrawable(wbpyIcon);
        applyIconDrawable(wbIcon);
        applyIconDrawable(handIcon);
        applySkin(divider1);
        applySkin(divider2);
        applySkin(divider3);
        applySkin(divider4);
    }

    /**
     * Called by InputModeClickListener; does nothing until setModeListener has supplied a
     * listener.
     */
    final void notifyModeSelected(int inputMode) {
        if (modeListener != null) {
            modeListener.onModeSelected(inputMode);
        }
    }

    private Drawable createSkinBackground() {
        ColorDrawable drawable = new ColorDrawable(skin.getColor(8));
        // The first state is null and the other two use the same skin colour 8 drawable, so those
        // two states look the same.
        return DrawableUtils.createSelector(context, null
                , drawable
                , drawable);
    }

    /**
     * Resets all three rows to the unchecked colour and hides their icons, so refreshSelection can
     * then mark exactly one.
     */
    private void resetColors() {
        wbpyText.setTextColor(textColorFor(false));
        wbpyIcon.setVisibility(View.GONE);

        wbText.setTextColor(textColorFor(false));
        wbIcon.setVisibility(View.GONE);

        handText.setTextColor(textColorFor(false));
        handIcon.setVisibility(View.GONE);
    }

    private void refreshSelection() {
        resetColors();

        // Handwriting wins when it was the last Chinese mode; otherwise the mix setting picks the
        // Wubi row, since both Wubi rows report the same mode value.
        int inputMode = ImeModePreference.getInstance(context).getChineseLastImeMode();
        // handwriting input mode
        if (inputMode == 637534208) {
            handText.setTextColor(textColorFor(true));
            handIcon.setVisibility(View.VISIBLE);
        } else {
            boolean bWbpyMixInput = SettingActivity.getWubiPinyinMix(context);
            if (bWbpyMixInput) {
                wbpyText.setTextColor(textColorFor(true));
                wbpyIcon.setVisibility(View.VISIBLE);
            } else {
                wbText.setTextColor(textColorFor(true));
                wbIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected View createView() {
        LayoutInflater inflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.popup_window_ime_select, null);
    }

    /**
     * The argument is ignored; the selection is reread from preferences and settings.
     */
    public void onModeChanged(int inputMode) {
        refreshSelection();
    }

    public void setModeListener(InputModeSelectListener modeListener) {
        this.modeListener = modeListener;
    }
}
