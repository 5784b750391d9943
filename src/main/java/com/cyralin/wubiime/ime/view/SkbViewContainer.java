/*
 * A frame holding the soft keyboard, a handwriting panel inflated on first use, and a night
 * overlay kept above both. The type set by setSkbType decides which view is visible and which
 * keyboard receives toggle states. Both keyboards report keys through SkbKeyEventForwarder
 * instances that wrap this container. At construction it registers a night-mode observer and a
 * height listener. On every measure its height is forced to the scaled keyboard height.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.state.ImeStateManager;
import com.cyralin.wubiime.ime.widget.signature.SignatureView;
import com.cyralin.wubiime.ime.widget.softkeyboardview.ToggleStates;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKeyboardView;

/**
 * 键盘区：类型 1 显示软键盘，类型 3 显示手写板和其下方的小键盘；夜间模式时盖一层遮罩
 */
public class SkbViewContainer extends FrameLayout {
    /**
     * Type codes for setSkbType; any value other than TYPE_HANDWRITING shows the soft keyboard.
     */
    public static final int TYPE_KEYBOARD = 1;
    public static final int TYPE_HANDWRITING = 3;

    /** 软键盘按键事件的接收者，每次事件时读取 */
    public SkbKeyEventListener keyListener;

    private SoftKeyboardView keyboardView;
    private View handwritingRoot;
    private SoftKeyboardView bottomKeyboard;
    private View nightView;
    /**
     * Keeps a layout requested before the handwriting panel exists, so it can be applied when the
     * panel is inflated; 0 means none has been requested.
     */
    private int bottomLayoutId;
    private int skbType = TYPE_KEYBOARD;

    public SkbViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ime_skb_container, this, true);
        keyboardView = (SoftKeyboardView) findViewById(R.id.skb_softKeyboardView);
        keyboardView.setSoftKeyboardViewListener(new SkbKeyEventForwarder(this));
        nightView = findViewById(R.id.skb_nightView);

        ImeSettings settings = ImeSettings.getInstance(context);
        // Sets the overlay from the current setting right away; the observer registered below
        // covers later toggles.
        setNightVisible(settings.isNightMode());
        settings.addNightModeObserver(new SkbNightModeListener(this));
        ImeStateManager.getInstance(context).addCallback(new SkbHeightListener(this));
    }

    public void loadKeyboard(int layoutId) {
        keyboardView.loadKeyboard(layoutId);
    }

    /** 手写时下方小键盘的布局 */
    public void loadBottomKeyboard(int layoutId) {
        bottomLayoutId = layoutId;
        // Before the panel exists only the id is stored, and getHandwritingRoot loads it later.
        if (bottomKeyboard != null) {
            bottomKeyboard.loadKeyboard(layoutId);
        }
    }

    public void setSkbType(int type) {
        skbType = type;
        if (type == TYPE_HANDWRITING) {
            // getHandwritingRoot inflates the panel on first use, so this branch never meets a
            // null panel.
            getHandwritingRoot().setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.GONE);
        } else {
            // The panel may never have been inflated, and switching to the keyboard does not
            // create it.
            if (handwritingRoot != null) {
                handwritingRoot.setVisibility(View.GONE);
            }
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /** 手写板布局在第一次用到时才载入 */
    public View getHandwritingRoot() {
        if (handwritingRoot == null) {
            handwritingRoot = LayoutInflater.from(getContext()).inflate(
                    R.layout.ime_handwriting, this, false);
            // Starts hidden; setSkbType makes it visible when handwriting is chosen.
            handwritingRoot.setVisibility(View.GONE);
            // 放在夜间遮罩之下
            addView(handwritingRoot, indexOfChild(nightView));
            bottomKeyboard = (SoftKeyboardView) handwritingRoot
                    .findViewById(R.id.skb_bottomKeyboard);
            bottomKeyboard.setSoftKeyboardViewListener(new SkbKeyEventForwarder(this));
            // Applies a layout that loadBottomKeyboard stored before the panel existed.
            if (bottomLayoutId != 0) {
                bottomKeyboard.loadKeyboard(bottomLayoutId);
            }
        }
        return handwritingRoot;
    }

    public SoftKeyboardView getBottomKeyboard() {
        getHandwritingRoot();
        return bottomKeyboard;
    }

    public SignatureView getPaintView() {
        return (SignatureView) getHandwritingRoot().findViewById(R.id.skb_shouXiePaintView);
    }

    /** 当前显示的键盘：手写时为下方小键盘 */
    private SoftKeyboardView getCurrentKeyboard() {
        // In handwriting mode this can inflate the panel as a side effect.
        return skbType == TYPE_HANDWRITING ? getBottomKeyboard() : keyboardView;
    }

    public void setToggleStates(ToggleStates toggleStates) {
        getCurrentKeyboard().setToggleStates(toggleStates);
    }

    public ToggleStates getCurrentToggleStates() {
        return getCurrentKeyboard().getCurrentToggleStates();
    }

    public void setLanguageKeyIcon(Drawable icon) {
        keyboardView.setLanguageKeyIcon(icon);
        if (bottomKeyboard != null) {
            bottomKeyboard.setLanguageKeyIcon(icon);
        }
    }

    /** 夜间模式时显示遮罩 */
    public void setNightVisible(boolean nightMode) {
        nightView.setVisibility(nightMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height spec and forces exactly the scaled keyboard height; the
        // width spec is passed through unchanged.
        int height = ImeScreenMetrics.getInstance(getContext()).getScaledKeyboardHeight();
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
