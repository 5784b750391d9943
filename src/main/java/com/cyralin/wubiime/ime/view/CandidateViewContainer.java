/*
 * Inflates the candidate bar and switches it between two layouts. One shows the candidate list
 * with composing text and an optional cloud word. The other shows the action buttons, used when
 * there is neither composing text nor any candidate. showCandidates is the one place that sets
 * this state; clear and showPredictCandidates call it with fixed arguments. Taps on the list, the
 * cloud word and the buttons go to the ImeContainerListener. Item clicks also carry whether the
 * press lasted the long-press timeout, which onTouch records on the finger's up event. The
 * candidate text size follows ImeSettings through the SkinListener callback.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.entity.WordGroup;
import com.cyralin.wubiime.ime.helper.SkinListener;
import com.cyralin.wubiime.ime.widget.SymbolKindListener;
import com.cyralin.wubiime.ime.widget.HScrollTextListView;

/**
 * 候选栏：有候选词时显示编码、候选词和云词，空闲时显示四个功能按钮和关闭按钮
 */
public class CandidateViewContainer extends LinearLayout implements
        View.OnClickListener, View.OnTouchListener, SymbolKindListener, SkinListener {

    private TextView composingView;
    private HScrollTextListView candidateList;
    private TextView cloudView;
    private View actionBar;

    private ImeContainerListener listener;
    private String[] candidates;
    private int selectedIndex;
    /**
     * Not used for display; it is passed on unchanged with each item click.
     */
    private boolean cloudFirst;
    /**
     * Cleared on every showCandidates call, so a cloud word lasts only until the next candidate
     * update.
     */
    private WordGroup cloudWord;
    /** 本次抬起前按住的时间是否达到长按 */
    private boolean longPress;

    public CandidateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ime_candidate_bar, this, true);
        composingView = (TextView) findViewById(R.id.tv_candidate_composing);
        candidateList = (HScrollTextListView) findViewById(R.id.hstlv_candidate_list);
        cloudView = (TextView) findViewById(R.id.tv_candidate_cloud);
        actionBar = findViewById(R.id.ll_candidate_actions);

        candidateList.setListener(this);
        candidateList.setOnTouchListener(this);
        candidateList.setHightLightColor(getResources().getColor(R.color.candidate_highlight_color));
        ImeSettings settings = ImeSettings.getInstance(context);
        // Applies the current size at once, then registers so later changes arrive through the
        // same method.
        onCandidateTextSizeChanged(settings.getCandidateTextSize());
        settings.addSkinListener(this);

        cloudView.setOnClickListener(this);
        findViewById(R.id.btn_candidate_inputMode).setOnClickListener(this);
        findViewById(R.id.btn_candidate_keyboard).setOnClickListener(this);
        findViewById(R.id.btn_candidate_emoji).setOnClickListener(this);
        findViewById(R.id.btn_candidate_setting).setOnClickListener(this);
        findViewById(R.id.btn_candidate_close).setOnClickListener(this);
        // Starts the bar idle, with the action buttons shown and the list hidden.
        clear();
    }

    public void setListener(ImeContainerListener listener) {
        this.listener = listener;
    }

    /**
     * 显示编码和候选词；selectedIndex 为 -1 时选中第一个
     */
    public void showCandidates(String composing, String[] candidates, boolean highlight,
            int selectedIndex, boolean cloudFirst) {
        this.candidates = candidates;
        // Negative values become 0, so getSelectedText never uses a negative index. Example: -1
        // gives 0, and 3 stays 3.
        this.selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
        this.cloudFirst = cloudFirst;
        cloudWord = null;
        // Hidden on every refresh, so setCloudWord has to come after showCandidates to stay
        // visible.
        cloudView.setVisibility(View.GONE);
        boolean noComposing = composing == null || composing.length() == 0;
        boolean noCandidates = candidates == null || candidates.length == 0;
        composingView.setText(composing);
        composingView.setVisibility(noComposing ? View.GONE : View.VISIBLE);
        // An empty array reaches the list as null, the same as no candidates.
        candidateList.setTextList(noCandidates ? null : candidates);
        // With highlight false, no item is highlighted, but selectedIndex still keeps the clamped
        // value for getSelectedText.
        candidateList.setSelectedItem(highlight ? this.selectedIndex : -1);
        // 空闲时显示功能按钮
        boolean idle = noComposing && noCandidates;
        // Example: composing "ab" with no candidates is not idle, so the list stays visible and
        // the action buttons stay hidden.
        actionBar.setVisibility(idle ? View.VISIBLE : View.GONE);
        candidateList.setVisibility(idle ? View.GONE : View.VISIBLE);
    }

    /** 联想状态：没有编码，只有联想词 */
    public void showPredictCandidates(String[] candidates) {
        showCandidates(null, candidates, true, -1, false);
    }

    public void setCloudWord(WordGroup wordGroup) {
        cloudWord = wordGroup;
        // The word group must not be null, because getWordGroup is called on it.
        cloudView.setText(wordGroup.getWordGroup());
        cloudView.setVisibility(View.VISIBLE);
    }

    public String getSelectedText() {
        // Returns null when there are no candidates or the index is past the end. Example: an
        // empty array with index 0 gives null.
        if (candidates != null && selectedIndex < candidates.length) {
            return candidates[selectedIndex];
        }
        return null;
    }

    /** 回到空闲：清空候选词，显示功能按钮 */
    public void clear() {
        showCandidates(null, null, true, -1, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always the scaled candidate height; the parent's height spec is replaced.
        int height = ImeScreenMetrics.getInstance(getContext()).getScaledCandidateHeight();
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: with a 500 ms timeout, a press held for 600 ms sets longPress to true, and
            // one held for 200 ms sets it to false.
            longPress = event.getEventTime() - event.getDownTime()
                    >= ViewConfiguration.getLongPressTimeout();
        }
        // Returns false so the list still handles the touch and fires its own item click.
        return false;
    }

    @Override
    public void onItemClick(int index) {
        // Indexes past the end are ignored. Storing the index makes getSelectedText return the
        // tapped item.
        if (listener != null && candidates != null && index < candidates.length) {
            selectedIndex = index;
            listener.onCandidateSelected(index, candidates[index], longPress, cloudFirst);
        }
    }

    @Override
    public void onCandidateTextSizeChanged(float textSize) {
        // Fractional sizes are truncated. Example: 15.7 becomes 15.
        candidateList.setTextFontSize((int) textSize);
    }

    @Override
    public void onClick(View v) {
        // While no listener is set, every button tap is ignored.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_candidate_cloud) {
            // Only the view is hidden; cloudWord stays set until the next showCandidates call.
            cloudView.setVisibility(View.GONE);
            listener.onWordGroupSelected(cloudWord);
        } else if (id == R.id.btn_candidate_inputMode) {
            // Action codes 1 to 4 tell the buttons apart, and the tapped view and this bar are
            // passed along with them.
            listener.onCandidateAction(1, v, this);
        } else if (id == R.id.btn_candidate_keyboard) {
            listener.onCandidateAction(2, v, this);
        } else if (id == R.id.btn_candidate_emoji) {
            listener.onCandidateAction(3, v, this);
        } else if (id == R.id.btn_candidate_setting) {
            listener.onCandidateAction(4, v, this);
        } else if (id == R.id.btn_candidate_close) {
            listener.closeImeAndRecord();
        }
    }
}
