/*
 * Wraps the popup's content view in a full-size root. The root holds a background that dismisses
 * the popup on click, and a vertical panel at top centre with an optional arrow image above the
 * content. The constructor builds this tree and installs it in the popup, so the setters only
 * change the colour, the arrow or the timeout. showAt places the arrow before the base class shows
 * the popup, then schedules a dismissal when a timeout is set.
 */
package com.cyralin.wubiime.ime.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 带指向锚点的箭头、外围底色和自动关闭时间的弹出窗口。内容放在窗口上方居中，
 * 点击内容以外的区域关闭窗口。
 */
public abstract class SkinPopupBase extends BasePopupWindow {

    private View outsideView;
    private LinearLayout panel;
    private ImageView arrowView;
    /** 显示后自动关闭的毫秒数，0 为不自动关闭 */
    private int timeout;

    public SkinPopupBase(Context context, View anchor, int widthMode, int heightMode) {
        super(context, anchor, widthMode, heightMode);
        FrameLayout root = new FrameLayout(context);
        outsideView = new View(context);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added first, so it lies beneath the panel and fills the whole popup area.
        root.addView(outsideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        arrowView = new ImageView(context);
        arrowView.setVisibility(View.GONE);
        panel.addView(arrowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        popupWindow.setContentView(root);
    }

    /** 内容以外区域的颜色 */
    public void setOutsideBgColor(int color) {
        outsideView.setBackgroundColor(color);
    }

    /** 内容上方指向锚点的箭头，null 为不显示 */
    public void setArrowDrawable(Drawable arrow) {
        arrowView.setImageDrawable(arrow);
        arrowView.setVisibility(arrow == null ? View.GONE : View.VISIBLE);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** 箭头对准锚点中央，然后显示；设了超时则到时关闭 */
    @Override
    public void showAt(long delayMillis, int[] offsets) {
        if (arrowView.getVisibility() == View.VISIBLE) {
            measure();
            int panelLeft = (getWidth() - panel.getMeasuredWidth()) / 2;
            // Gives the arrow's left margin inside the panel so that it sits under the anchor's
            // centre, shifted by the horizontal offset. For example, anchor width 300, offset 0,
            // popup width 300 and panel 200 (panelLeft 50), with an arrow 20 wide, give 150 - 0 -
            // 50 - 10 = 90; a negative result is clamped to 0.
            int arrowLeft = getAnchorView().getWidth() / 2 - offsets[0] - panelLeft
                    - arrowView.getMeasuredWidth() / 2;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            lp.leftMargin = Math.max(0, arrowLeft);
            arrowView.setLayoutParams(lp);
            // Measured again because the new margin can change the panel's size.
            measure();
        }
        super.showAt(delayMillis, offsets);
        if (timeout > 0) {
            // The timeout is added to the show delay, so it counts from when the popup is due to
            // appear.
            dismiss(delayMillis + timeout);
        }
    }
}
