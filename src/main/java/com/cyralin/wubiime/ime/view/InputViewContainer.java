/*
 * A vertical layout that inflates a candidate bar above a keyboard area and gives the input
 * controller a single facade, forwarding each setter and query to the matching child. It registers
 * an InputViewHeightListener wrapping itself with ImeStateManager's callbacks. refreshLayout is
 * the entry point for re-measuring both children. When a handwriting popup is set, every touch on
 * this view is first handed to it and then dispatched normally to the children.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.entity.WordGroup;
import com.cyralin.wubiime.ime.state.ImeStateManager;
import com.cyralin.wubiime.ime.widget.signature.SignatureView;
import com.cyralin.wubiime.ime.widget.softkeyboardview.ToggleStates;

/**
 * 输入视图：上方候选栏，下方键盘区
 */
public class InputViewContainer extends LinearLayout {
    private CandidateViewContainer candidateContainer;
    private SkbViewContainer skbContainer;
    private HandWritePopup handWritePopup;

    public InputViewContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this view as root and attachToRoot true adds the layout's children
        // directly here, which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.ime_input_view, this, true);
        candidateContainer = (CandidateViewContainer) findViewById(R.id.candidateViewContainer);
        skbContainer = (SkbViewContainer) findViewById(R.id.skbViewContainer);
        ImeStateManager.getInstance(context).addCallback(new InputViewHeightListener(this));
    }

    public void setCandidateContainerListener(ImeContainerListener listener) {
        candidateContainer.setListener(listener);
    }

    public void setSkbContainerListener(SkbKeyEventListener listener) {
        skbContainer.keyListener = listener;
    }

    /** 键盘布局 xml */
    public void setLayoutId(int layoutId) {
        skbContainer.loadKeyboard(layoutId);
    }

    /** 手写时下方小键盘的布局 xml */
    public void setBottomLayoutId(int layoutId) {
        skbContainer.loadBottomKeyboard(layoutId);
    }

    /** 1 键盘，3 手写 */
    public void setSkbContainerType(int type) {
        // The first switch to type 3 inflates the handwriting panel inside the keyboard area; any
        // other value shows the soft keyboard again.
        skbContainer.setSkbType(type);
    }

    public void setSkbContainerLanguageKeyIcon(Drawable icon) {
        skbContainer.setLanguageKeyIcon(icon);
    }

    public void setSkbContainerSkbToggleStates(ToggleStates toggleStates) {
        // The states go to whichever keyboard the current type shows, so call this after
        // setSkbContainerType to reach the intended keyboard.
        skbContainer.setToggleStates(toggleStates);
    }

    public ToggleStates getSkbContainerSkbCurrentToggleStates() {
        // Reads from the keyboard selected by the current type; in handwriting mode that is the
        // bottom keyboard.
        return skbContainer.getCurrentToggleStates();
    }

    public void clear() {
        // Resets only the candidate bar; keyboard state is left as it is.
        candidateContainer.clear();
    }

    public void showCandidates(String composing, String[] candidates, boolean highlight,
            int selectedIndex, boolean cloudFirst) {
        candidateContainer.showCandidates(composing, candidates, highlight, selectedIndex,
                cloudFirst);
    }

    public void setCandidateContainerToPredictState(String[] candidates) {
        candidateContainer.showPredictCandidates(candidates);
    }

    public void setCandidateContainerCloudInputText(WordGroup wordGroup) {
        candidateContainer.setCloudWord(wordGroup);
    }

    public String getCandidateContainerSelectedText() {
        return candidateContainer.getSelectedText();
    }

    public CandidateViewContainer getCandidateViewContainer() {
        return candidateContainer;
    }

    /** 手写时下方的小键盘 */
    public View getBottomKeyboard() {
        // Asking for the bottom keyboard, the handwriting root or the paint view inflates the
        // handwriting panel if it does not exist yet.
        return skbContainer.getBottomKeyboard();
    }

    public View getShouXieRootView() {
        return skbContainer.getHandwritingRoot();
    }

    public SignatureView getShouXiePaintView() {
        return skbContainer.getPaintView();
    }

    /** 设置后，输入视图上的触摸也交给手写弹窗 */
    public void setHandWritePopupWindow(HandWritePopup popup) {
        handWritePopup = popup;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The popup sees each event before the children, including events a child later consumes.
        // Its return value is ignored, so it cannot stop normal dispatch.
        if (handWritePopup != null) {
            handWritePopup.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /** 高度比例变化后重新测量候选栏和键盘区 */
    public void refreshLayout() {
        // Both children must re-measure, because the keyboard area takes its height from the
        // scaled keyboard height in its onMeasure.
        candidateContainer.requestLayout();
        skbContainer.requestLayout();
    }
}
