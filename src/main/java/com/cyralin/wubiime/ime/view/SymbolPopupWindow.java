/*
 * Symbol-picker popup: a list of symbol categories beside a paged, multi-column grid of the chosen
 * category's symbols, plus close, backspace, page and lock buttons. The constructor first loads
 * every category's data and the theme in loadSymbolData, then builds and themes the views in
 * initViews, which reads those fields, so the order matters. Picking a symbol goes through
 * textListListener: callback, key sound, vibration, saving to the frequently used row 0, and
 * closing unless locked. Category, scroll, page-availability, delete and night-mode events go to
 * separate listener objects built with this popup.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.DimenUtils;
import com.cyralin.framework.utils.DrawableUtils;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.framework.widget.ViewActionListener;
import com.cyralin.framework.widget.EnableScrollListener;
import com.cyralin.framework.widget.ScrollListener;
import com.cyralin.wubiime.app.cache.ConventionalSymbolDao;
import com.cyralin.wubiime.ime.DrawableFactory;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.KeySoundPlayer;
import com.cyralin.wubiime.ime.listener.ImeVisibilityObserver;
import com.cyralin.wubiime.ime.widget.BasePopupWindow;
import com.cyralin.wubiime.ime.widget.SymbolItemListener;
import com.cyralin.wubiime.ime.widget.SymbolKindListener;
import com.cyralin.wubiime.ime.widget.VScrollTextListView;
import com.cyralin.wubiime.ime.widget.VerticalTextListMultiColumnScrollView;

/**
 * 常用符号弹出窗口类
 */
@SuppressWarnings("deprecation")
public class SymbolPopupWindow extends BasePopupWindow {

    private VScrollTextListView symbolKindList; // 符号类型列表
    private ImageButton closeButton; // 关闭
    private ImageButton deleteButton; // 退格键
    private ImageButton prePageButton; // 上一页
    private ImageButton nextPageButton; // 下一页
    /**
     * Read in onSymbolSelected: while true, picking a symbol leaves the popup open.
     */
    ImageButton lockButton; // 锁定，使窗口不退出
    private View[] dividerLines; // 线
    private Resources resources;
    VerticalTextListMultiColumnScrollView textListView; // 显示符号内容的界面
    private LinearLayout symbolBackground; // 整个弹出窗口布局
    private View nightView; // 夜视模式
    DrawableFactory theme; // 主题资源
    /**
     * Index into symbolLists of the category now shown in the grid.
     */
    private int currentKind; // 当前类型的列表
    private String[] symbolKinds; // 符号的种类
    /**
     * A category index selects the row with the same number: row 0 holds the frequently used
     * symbols from ConventionalSymbolDao, rows 1 to 16 come from string-array resources.
     */
    private String[][] symbolLists; // 二维数据，存储具体符号值
    private ConventionalSymbolDao symbolHistory; // 常用符号操作类
    boolean locked; // 是否锁定
    /**
     * Set false in loadSymbolData and read once in initViews, so the next-page button starts
     * disabled.
     */
    boolean hasNextPage;
    /**
     * Optional receiver of picked symbols; while it is null, picks are only recorded and given
     * feedback.
     */
    SymbolCallback symbolCallback; // 回调接口

    public SymbolPopupWindow(final Context context, View attach, int width, int height) {
        super(context, attach, width, height);
        // Data must load first, because initViews reads theme, symbolKinds and the lock state set
        // here.
        loadSymbolData(); // 加载数据
        initViews();
    }

    private SymbolItemListener textListListener = new SymbolItemListener() {
        @Override
        public void onSymbolSelected(int index, String symbol) {
            log("position = " + index + ", text = " + symbol);
            // The symbol is handed to the callback first; sound, vibration, history and closing
            // follow.
            if (symbolCallback != null) {
                symbolCallback.onTextSelected(symbol);
            }
            ImeSettings settings = ImeSettings.getInstance(context);
            if (settings.isKeySoundEnabled()) { // 如果允许输入按键音频播放的话
                // The stored volume goes straight to playKeyDown.
                float f = settings.getKeySoundVolume();
                KeySoundPlayer.getInstance(context).playKeyDown(f); // 播放按键音效
            }
            applyKeyVibrate(context); // 从设置中获取相应的振动数据
            // Records the pick and reloads row 0; the grid keeps the array it was last given until
            // showSymbolKind runs again.
            saveSymbolToHistory(symbol);
            if (!locked) {
                dismiss(); // 如果没有被锁定就立即退出
            }
        }
    };

    // 按钮的点击响应事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBtn_popupWindowSymbol_close: // 关闭
                    dismiss();
                    break;
                case R.id.imgBtn_popupWindowSymbol_lock: // 锁定
                    // Toggles locked and swaps the themed lock icon to match; the state lasts
                    // until it is toggled again or resetLock is called.
                    if (locked) { // 已经锁定，恢复
                        locked = false;
                        Drawable lockDrawable = theme.getDrawable(R.drawable.lock_off, 1);
                        lockButton.setImageDrawable(lockDrawable);
                    } else {// 新锁定
                        locked = true;
                        Drawable lockDrawable = theme.getDrawable(R.drawable.lock_on, 1);
                        lockButton.setImageDrawable(lockDrawable);
                    }
                    break;
                case R.id.imgBtn_popupWindowSymbol_moveToPrePage: // 上一页
                    // Paging is left to the grid; the buttons' enabled state is set through
                    // updatePrePageButton and updateNextPageButton.
                    textListView.moveToPrePage();
                    break;
                case R.id.imgBtn_popupWindowSymbol_moveToNextPage: // 下一页
                    textListView.moveToNextPage();
                    break;
                default:
                    break;
            }
        }
    };

    // 类型列表响应事件
    private SymbolKindListener symbolKindListener = new SymbolKindSelectListener(this);
    // 符号列表中的滚动事件
    private ScrollListener scrollListener = new SymbolScrollListener(this);
    // 响应上一屏/下一屏是否可用切换
    private EnableScrollListener enableScrollListener = new SymbolPageEnableListener(this);
    // 删除键响应事件
    private ViewActionListener deleteTouchListener = new SymbolDeleteTouchListener(this);
    // 夜间模式监听
    private ImeVisibilityObserver nightModeListener = new SymbolNightModeListener(this);

    /**
     * 记录常用符号使用量
     */
    private void saveSymbolToHistory(String symbol) {
        // A null symbol is ignored; otherwise it is saved to the store and row 0 is replaced by a
        // fresh load.
        if (symbol != null) {
            symbolHistory.saveSymbol(symbol);
            symbolLists[0] = symbolHistory.loadSymbols();
        }
    }

    /**
     * 上一页，下一页按钮显示的变更,true为可用，false不可用
     */
    final void updatePrePageButton(boolean prePageExist) {
        // When enabled, the button uses the theme's pre_page drawable; when disabled, the plain
        // pre_page_disabled resource. setEnabled makes a disabled button ignore taps.
        if (prePageExist) {
            Drawable resDrawable = theme.getDrawable(R.drawable.pre_page, 1);
            prePageButton.setImageDrawable(resDrawable);
        } else {
            prePageButton.setImageResource(R.drawable.pre_page_disabled);
        }
        prePageButton.setEnabled(prePageExist);
    }

    final void updateNextPageButton(boolean nextPageExist) {
        // Same rule as updatePrePageButton, applied to the next-page button.
        if (nextPageExist) {
            Drawable resDrawable = theme.getDrawable(R.drawable.next_page, 1);
            nextPageButton.setImageDrawable(resDrawable);
        } else {
            nextPageButton.setImageResource(R.drawable.next_page_disabled);
        }
        nextPageButton.setEnabled(nextPageExist);
    }

    /**
     * 显示相应的类型
     */
    final void showSymbolKind(int index) {
        // A null table or an index outside 0..16 is ignored; e.g. 17 returns with nothing changed.
        if ((symbolLists == null) || (index < 0) || (index >= symbolLists.length)) {
            return;
        }
        currentKind = index;
        textListView.setTextList(symbolLists[currentKind]);
        updatePrePageButton(false); // 因为默认都是第一页，所以上一页不可用
    }

    /**
     * 根据输入法设置执行按键反馈
     */
    private void applyKeyVibrate(Context context) {
        // Vibrates only when isKeyVibrateEnabled() is true, passing getKeyVibrateTime() as the value.
        ImeSettings settings = ImeSettings.getInstance(context);
        if (settings != null && settings.isKeyVibrateEnabled()) {
            int vibrateTime = settings.getKeyVibrateTime();
            // vibrate adds its own check that rejects durations that are not positive.
            vibrate(context, vibrateTime);
        }
    }

    private void vibrate(Context context, int vibrateTime) {
        // Skips a null context and durations of 0 or less; e.g. a stored time of 0 gives no
        // vibration.
        if (context != null && vibrateTime > 0) {
            ImeUtils.vibrate(context, vibrateTime);
        }
    }

    private void loadSymbolData() {
        // Runs before any view exists, setting the flags and the theme that initViews reads
        // afterwards.
        locked = false;
        resources = context.getResources();
        hasNextPage = false;
        theme = DrawableFactory.getInstance(context);
        currentKind = 0;
        // 加载常用符号到内存中
        symbolHistory = new ConventionalSymbolDao(context);
        symbolKinds = resources.getStringArray(R.array.symbolKinds);
        // When the store returns nothing, it is seeded with the default frequent list from
        // resources, so later loads find stored data.
        String[] conventionalKinds = symbolHistory.loadSymbols();
        if (conventionalKinds == null || (conventionalKinds.length <= 0)) {
            conventionalKinds = resources.getStringArray(R.array.symbolKinds_conventional);
            symbolHistory.saveSymbols(conventionalKinds);
        }
        // 加载其他符号
        symbolLists = new String[17][];
        // The table has 17 fixed rows, and only row 0 is ever replaced at runtime, by
        // saveSymbolToHistory.
        symbolLists[0] = conventionalKinds;
        symbolLists[1] = resources.getStringArray(R.array.symbolKinds_chinese);
        symbolLists[2] = resources.getStringArray(R.array.symbolKinds_english);
        symbolLists[3] = resources.getStringArray(R.array.symbolKinds_face);
        symbolLists[4] = resources.getStringArray(R.array.symbolKinds_net);
        symbolLists[5] = resources.getStringArray(R.array.symbolKinds_mail);
        symbolLists[6] = resources.getStringArray(R.array.symbolKinds_numerical_order);
        symbolLists[7] = resources.getStringArray(R.array.symbolKinds_math);
        symbolLists[8] = resources.getStringArray(R.array.symbolKinds_special);
        symbolLists[9] = resources.getStringArray(R.array.symbolKinds_bushou);
        symbolLists[10] = resources.getStringArray(R.array.symbolKinds_pinyin);
        symbolLists[11] = resources.getStringArray(R.array.symbolKinds_zhuyin);
        symbolLists[12] = resources.getStringArray(R.array.symbolKinds_russian);
        symbolLists[13] = resources.getStringArray(R.array.symbolKinds_japanese);
        symbolLists[14] = resources.getStringArray(R.array.symbolKinds_greece);
        symbolLists[15] = resources.getStringArray(R.array.symbolKinds_latin);
        symbolLists[16] = resources.getStringArray(R.array.symbolKinds_table);
    }

    private void initViews() {
        symbolBackground = (LinearLayout) contentView.findViewById(R.id.ll_popupWindowSymbol_bg);
        //设置弹窗整体背景
        Bitmap popupBackground = theme.getSymbolPopupBackground();
        // The bitmap is used only when present and the theme enables popup backgrounds; otherwise
        // theme colour 1 fills the background.
        if (popupBackground != null && theme.usePopupBackground()) {
            symbolBackground.setBackgroundDrawable(new BitmapDrawable(popupBackground));
        } else {
            int bgColor = theme.getColor(1);
            symbolBackground.setBackgroundColor(bgColor);
        }
        // -1 means no transparency, and every alpha step below is skipped; any other value is
        // applied to the grid, the divider lines and the category colours.
        int alpha = theme.getAlpha();
        // 显示各个符号的滚动界面
        textListView = (VerticalTextListMultiColumnScrollView) contentView.findViewById(R.id.verticalTextListMultiColumnScrollView);
        textListView.setHorizontalDividerDrawable(theme.getHorizontalDivider());
        textListView.setVerticalDividerDrawable(theme.getVerticalDivider());
        textListView.setTextSize(DimenUtils.getDimension(context, R.dimen.candidate_verticalTextlist_textSize));
        textListView.setTextLeftPadding(DimenUtils.getDimension(context, R.dimen.candidate_verticalTextlist_textLeftPadding));
        textListView.setTextRightPadding(DimenUtils.getDimension(context, R.dimen.candidate_verticalTextlist_textRightPadding));
        // Attaches the pick handler and the scroll and page-availability listeners built with this
        // popup.
        textListView.setItemListener(textListListener);
        textListView.setScrollListener(scrollListener);
        textListView.setHightLightColor(theme.getColor(3));
        textListView.setEnableScrollListener(enableScrollListener);
        textListView.setTextColor(theme.getTextColor(0));
        textListView.setTextColorSelected(theme.getTextColor(1));
        textListView.setBackgroundColor(theme.getColor(2));
        Typeface typeface = theme.getTypeface();
        if (typeface != null) {
            textListView.setTypeface(typeface);
        }
        // The alpha is set on both the grid's background drawable and the grid view itself.
        if (alpha != -1) {
            textListView.getBackground().setAlpha(alpha);
            textListView.setAlpha(alpha);
        }
        textListView.setScrollBarEnable(true);
        textListView.setThumbDrawable(theme.getThumbDrawable(1));

        closeButton = (ImageButton) contentView.findViewById(R.id.imgBtn_popupWindowSymbol_close);
        closeButton.setOnClickListener(clickListener);
        Drawable resDrawable = theme.getDrawable(R.drawable.popup_close, 1);
        closeButton.setImageDrawable(resDrawable);
        // Each button gets a fresh pressed-state selector from createButtonBackground.
        closeButton.setBackgroundDrawable(createButtonBackground());

        deleteButton = (ImageButton) contentView.findViewById(R.id.imgBtn_popupWindowSymbol_del);
        // The delete key gets a touch listener rather than a click listener, so the touch events
        // themselves reach deleteTouchListener.
        deleteButton.setOnTouchListener(deleteTouchListener);
        resDrawable = theme.getDrawable(R.drawable.popup_delete, 1);
        deleteButton.setImageDrawable(resDrawable);
        deleteButton.setBackgroundDrawable(createButtonBackground());

        // No image is set here; the page buttons' images come from updatePrePageButton and
        // updateNextPageButton.
        prePageButton = (ImageButton) contentView.findViewById(R.id.imgBtn_popupWindowSymbol_moveToPrePage);
        prePageButton.setOnClickListener(clickListener);
        prePageButton.setBackgroundDrawable(createButtonBackground());

        nextPageButton = (ImageButton) contentView.findViewById(R.id.imgBtn_popupWindowSymbol_moveToNextPage);
        nextPageButton.setOnClickListener(clickListener);
        nextPageButton.setBackgroundDrawable(createButtonBackground());

        lockButton = (ImageButton) contentView.findViewById(R.id.imgBtn_popupWindowSymbol_lock);
        lockButton.setOnClickListener(clickListener);
        // Starts unlocked, matching locked = false from loadSymbolData.
        resDrawable = theme.getDrawable(R.drawable.lock_off, 1);
        lockButton.setImageDrawable(resDrawable);
        lockButton.setBackgroundDrawable(createButtonBackground());

        dividerLines = new View[4];
        dividerLines[0] = contentView.findViewById(R.id.v_popupWindowSymbol_line1);
        dividerLines[1] = contentView.findViewById(R.id.v_popupWindowSymbol_line2);
        dividerLines[2] = contentView.findViewById(R.id.v_popupWindowSymbol_line3);
        dividerLines[3] = contentView.findViewById(R.id.v_popupWindowSymbol_line4);
        Drawable splitLine = theme.getLineDrawable();
        // Dividers keep their layout backgrounds when the theme supplies no line drawable.
        if (splitLine != null) {
            for (int i = 0; i < dividerLines.length; i++) {
                dividerLines[i].setBackgroundDrawable(splitLine);
                if (alpha != -1) {
                    dividerLines[i].getBackground().setAlpha(alpha);
                }
            }
        }

        // hasNextPage is still false here, so the next-page button gets its disabled image and
        // state.
        if (hasNextPage) {
            updateNextPageButton(true);
        } else {
            updateNextPageButton(false);
        }

        // 显示各个符号分类的滚动界面
        if ((symbolKinds != null) && (symbolKinds.length > 0)) {
            // The category list and nightView are bound only when there is at least one category;
            // selectSymbolKind and setNightViewVisible use them.
            symbolKindList = (VScrollTextListView) contentView.findViewById(R.id.HSTLV_popupWindowSymbol_symbolKinds);
            symbolKindList.setTextList(symbolKinds);
            symbolKindList.setListener(symbolKindListener);
            symbolKindList.setTextFontSize(DimenUtils.getDimension(context, R.dimen.symbolPopup_symbolKindList_textSize));
            symbolKindList.setTextPadding(DimenUtils.getDimension(context, R.dimen.symbolPopup_symbolKindList_padding));
            symbolKindList.setNormalTextColor(theme.getTextColor(2));
            symbolKindList.setSelectedTextColor(theme.getTextColor(3));
            int normalColor = theme.getColor(4);
            int hightlightColor = theme.getColor(5);
            symbolKindList.setDividerDrawable(theme.getHorizontalDivider());
            // With an alpha, both category colours are combined with it through applyAlpha; with
            // -1 they are used as they are.
            if (alpha != -1) {
                symbolKindList.setBackgroundColor(DrawableUtils.applyAlpha(normalColor, alpha));
                symbolKindList.setHightLightColor(DrawableUtils.applyAlpha(hightlightColor, alpha));
            } else {
                symbolKindList.setBackgroundColor(normalColor);
                symbolKindList.setHightLightColor(hightlightColor);
            }

            if (typeface != null) {
                symbolKindList.setTypeface(typeface);
            }
            nightView = contentView.findViewById(R.id.symbol_nightView);
        }

        boolean isNightMode = ImeSettings.getInstance(context).isNightMode(); // 获取夜间模式的状态
        // Subscribes to later night-mode changes, then applies the current mode at once so the
        // overlay is right from the start.
        registerNightListener(); // 注册夜间模式监听器
        setNightViewVisible(isNightMode);
    }

    /** 按钮按下效果的背景 */
    @SuppressWarnings("deprecation")
    private Drawable createButtonBackground() {
        // Theme colour 6 shows while pressed; a new drawable per call keeps buttons from sharing
        // one instance.
        ColorDrawable pressedDrawable = new ColorDrawable(theme.getColor(6));
        return DrawableUtils.createSelector(context, null, pressedDrawable, pressedDrawable);
    }

    private void registerNightListener() {
        ImeSettings settings = ImeSettings.getInstance(context);
        if (settings != null) {
            // Adds the observer on each call; only initViews calls this, once per popup.
            settings.addNightModeObserver(nightModeListener);
        }
    }

    /** 选中指定的符号类型 */
    public void selectSymbolKind(int index) {
        // Same bounds check as showSymbolKind, then the category list also highlights the new
        // index.
        if ((symbolLists == null) || (index < 0) || (index >= symbolLists.length)) {
            return;
        }
        showSymbolKind(index);
        symbolKindList.setSelectedItem(currentKind);
    }

    public void setSymbolCallback(SymbolCallback symbolCallback) {
        this.symbolCallback = symbolCallback;
    }

    /** 设置是否显示夜间模式 */
    public void setNightViewVisible(boolean visible) {
        if (visible) {
            // The overlay view covers the popup in night mode and is removed from layout
            // otherwise.
            nightView.setVisibility(View.VISIBLE);
        } else {
            nightView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDismiss() {
        // The base dismissal runs first and then the grid is reset; locked is left as it is, and
        // only resetLock or the lock button clear it.
        super.onDismiss();
        textListView.reset();
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.popup_window_symbol, null);
    }

    public void resetLock() {
        // Unlocks and restores the lock_off icon, the same end state as tapping an active lock
        // button.
        locked = false;
        Drawable lockDrawable = theme.getDrawable(R.drawable.lock_off, 1);
        lockButton.setImageDrawable(lockDrawable);
    }
}
