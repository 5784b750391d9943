/*
 * Two-page settings popup for the keyboard: a ViewPager whose SettingPageViewAdapter holds a
 * settings grid and a quick-actions grid, with a row of page dots below it. Grid taps arrive
 * through itemClickListener, which either toggles a stored preference in place
 * (simplified/traditional font, night mode) and refreshes the grid, or starts an activity or hands
 * the action to the external SettingActionListener and closes. initViews has to run after super()
 * because it reads context and contentView from the base popup, and the adapter and dots it builds
 * are used by every later call.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.app.ImeCustomLeixconActivity;
import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.app.SuggestActivity;
import com.cyralin.wubiime.app.skin.SkinHomeActivity;
import com.cyralin.wubiime.ime.DrawableFactory;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.adapter.SettingItemListener;
import com.cyralin.wubiime.ime.adapter.SettingPageViewAdapter;
import com.cyralin.wubiime.ime.entity.GridItemInfo;
import com.cyralin.wubiime.ime.pref.ImeSettingPreference;
import com.cyralin.wubiime.ime.widget.BasePopupWindow;

/**
 * 设置菜单类
 */
public class SettingPopupWindow extends BasePopupWindow {
    // 内容页面的控件
    private ViewPager viewPager;
    private ViewGroup indicatorGroup;
    /**
     * One dot per pager page, filled in initViews; its length equals pageCount.
     */
    private ImageView pageIndicators[];

    SettingPageViewAdapter adapter;
    private DrawableFactory themeManager; // 皮肤主题管理对象
    private ImeSettingPreference settingPreference;
    private ImeScreenMetrics screenInfo;
    /**
     * Number of pager pages; it sizes both the adapter and the dot array.
     */
    private int pageCount = 2;
    /**
     * Scratch reference reused by the dot loop in initViews; afterwards it points at the last dot
     * created.
     */
    private ImageView currentIndicator = null;
    /**
     * May stay null; every use checks for null before calling it.
     */
    public SettingActionListener settingActionListener; // 设置的动作监听

    public SettingPopupWindow(final Context context, View attach, int width, int height) {
        super(context, attach, width, height);
        // Lets touches outside the popup reach the touch interceptor below instead of being
        // dropped.
        this.setOutsideTouchable(true);
        this.setTouchInterceptor(outsideTouchListener); // 在设置界面的外面触摸监听
        initViews();
    }

 // 列表项的点击相应动作监听
    private SettingItemListener itemClickListener = new SettingItemListener() {

        @Override
        public void onSettingItemClick(int index) {
            // The index is the position in the settings grid: 0 and 5 toggle a stored setting and
            // keep the popup open, while 1 to 4 close it even when no SettingActionListener is
            // set.
            switch (index) {
                case 0: //简繁体转换
                    // Toggle pattern: read the stored flag, write its negation, then pass that
                    // same new value on; e.g. stored false is saved as true and the complex-font
                    // icon is shown.
                    boolean isComplexEnabled = SettingActivity.getComplexFont(context); // 获取输入法设置的简繁体状态
                    SettingActivity.setComplexFont(context, !isComplexEnabled); // 切换简繁体，并更新状态
                    updateFontIcon(!isComplexEnabled); // 更新按钮图标，传入参数为将要改变的状态
                    // The icon change lives only in the item data, so the grid has to be told to
                    // redraw.
                    adapter.settingGridAdapter.notifyDataSetChanged(); // 刷新页面
                    break;
                case 1:
                    if (settingActionListener != null) {
                        settingActionListener.onFirstAction(); // 处理第一个位置的设置动作
                    }
                    dismiss();
                    break;
                case 2:
                    if (settingActionListener != null) {
                        settingActionListener.onSecondAction();
                    }
                    dismiss();
                    break;
                case 3:
                    if (settingActionListener != null) {
                        settingActionListener.onThirdAction();
                    }
                    dismiss();
                    break;
                case 4: // 换肤
                    Intent skinIntent = new Intent(context, SkinHomeActivity.class);
                    // 必须FLAG_ACTIVITY_NEW_TASK 否则会导致 VM crash
                    skinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(skinIntent);
                    if (settingActionListener != null) {
                        settingActionListener.onFourthAction();
                    }
                    dismiss();
                    break;
                case 5: // 夜间模式
                    boolean isNightModelEnabled = SettingActivity.getComplexNight(context); // 获取日夜间模式设置状态
                    SettingActivity.setComplexNight(context, !isNightModelEnabled); // 更新日夜间模式设置状态
                    // Notifies the night-mode observers registered on ImeSettings, after the new
                    // value has been stored.
                    ImeSettings.getInstance(context).notifyNightModeChanged(!isNightModelEnabled);
                    updateNightIcon(!isNightModelEnabled);
                    // Both grids are refreshed, then the night overlays on both pages are shown or
                    // hidden to match the new mode.
                    adapter.quickGridAdapter.notifyDataSetChanged();
                    adapter.settingGridAdapter.notifyDataSetChanged();
                    setNightVisible(!isNightModelEnabled);
                    break;
                default:
                    break;
            }
        }

        // 快捷设置项的点击响应动作
        @Override
        public void onQuickItemClick(int index) {
            Intent intent;
            // Each quick item opens its activity in a new task, as in the skin case, and leaves
            // the popup open; any other index does nothing.
            switch (index) {
                case 0: // 用户词库
                    intent = new Intent(context, ImeCustomLeixconActivity.class); // 跳转到用户词库
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 1: //意见反馈
                    intent = new Intent(context, SuggestActivity.class); // 跳转到意见反馈
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 2: // 设置
                    intent = new Intent(context, SettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    // 当前点中的指示器效果
    final void highlightIndicator(int position) {
        // The chosen position gets page_indicator and every other dot gets page_indicator_focused;
        // position must lie in 0..pageCount-1, or the array access throws.
        for (int i = 0; i < pageIndicators.length; i++) {
            pageIndicators[position].setBackgroundResource(R.drawable.page_indicator);
            if (position != i) {
                pageIndicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }
        }
    }

    // 用于更换简繁体显示图标的
    final void updateFontIcon(boolean isComplexEnabled) {
        // Item 0 of the settings grid is the font toggle: true selects the complex-font icon and
        // false the simplified one. Nothing happens before the adapter has built its items.
        if (adapter.settingItems != null) {
            GridItemInfo item = adapter.settingItems.get(0);
            if (isComplexEnabled) { // 开启简繁体
                item.setIconResId(R.drawable.icon_complex_font);
            } else { // 关闭简繁体
                item.setIconResId(R.drawable.icon_simplified_font);
            }
        }

    }

    // 改变 夜间模式中的图标元素，传入的是想要设置的模式，而不是当前状态
    final void updateNightIcon(boolean isNightModelEnabled) {
        if (adapter.quickItems != null) {
            // Sets the icon of settings item 5, the night-mode entry toggled in case 5, to match
            // the requested mode.
            GridItemInfo item = adapter.settingItems.get(5);
            if (isNightModelEnabled) { // 开启夜间模式
                item.setIconResId(R.drawable.icon_night_model);
            } else {
                item.setIconResId(R.drawable.icon_day_model);
            }
        }
    }

    private View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            // Only a down event reported at exactly (0,0) dismisses the popup and is consumed;
            // every other event returns false and is handled normally.
            if ((action == MotionEvent.ACTION_DOWN) && ((x == 0) && (y == 0))) {
                dismiss();
                return true;
            }
            return false;
        }
    };

    private void initViews() {
        themeManager = DrawableFactory.getInstance(context); // 初始化主题管理类
        settingPreference = ImeSettingPreference.getInstance(context);
        screenInfo = ImeScreenMetrics.getInstance(context);

        // 根据皮肤设置背景
        FrameLayout ll_all_popupSetting = (FrameLayout)contentView.findViewById(R.id.ll_root_popupWindowSetting_bg);
        Bitmap bg_popupSetting = themeManager.getSettingPopupBackground();
        if (bg_popupSetting != null) {
            ll_all_popupSetting.setBackgroundDrawable(new BitmapDrawable(bg_popupSetting));
        }

        pageIndicators = new ImageView[pageCount];
        adapter = new SettingPageViewAdapter(context, pageCount);
        viewPager = (ViewPager)contentView.findViewById(R.id.guidePages);
        // The page-change listener is built with this popup, so it can act on it when the page
        // changes.
        viewPager.setOnPageChangeListener(new SettingPageChangeListener(this));

        adapter.setSettingItemListener(itemClickListener); // 给适配器添加监听
        viewPager.setAdapter(adapter);
        indicatorGroup = (ViewGroup) contentView.findViewById(R.id.viewGroup);
        for (int i = 0; i < pageCount; i++) {
            currentIndicator = new ImageView(context);
            View space = new View(context);

            // A screen width of 600 or more picks 20-pixel dots, padding and spacers, otherwise
            // 12; with pageCount 2 the group ends up holding dot, spacer, dot, spacer.
            if (screenInfo.getScreenWidth() >= 600) {
                currentIndicator.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
                currentIndicator.setPadding(20, 0, 20, 0);
                space.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            } else {
                currentIndicator.setLayoutParams(new ViewGroup.LayoutParams(12, 12));
                currentIndicator.setPadding(12, 0, 12, 0);
                space.setLayoutParams(new ViewGroup.LayoutParams(12, 12));
            }
            pageIndicators[i] = currentIndicator;
            indicatorGroup.addView(pageIndicators[i]);
            indicatorGroup.addView(space);
        }

        // Page 0 is marked at start, matching the pager's first page.
        highlightIndicator(0);
    }

    // 用于给设置窗口设置设置动作的监听接口
    public void setSettingActionListener(SettingActionListener settingActionListener) {
        this.settingActionListener = settingActionListener;
    }

    public void setNightVisible(boolean isNightModelEnabled) {
        // Does nothing until initViews has created the adapter; otherwise it shows or hides the
        // overlay views on both pages together.
        if (adapter != null) {
            if (isNightModelEnabled) { // 夜间模式
                adapter.settingNightView.setVisibility(View.VISIBLE);
                adapter.quickNightView.setVisibility(View.VISIBLE);
            } else { // 日间模式
                adapter.settingNightView.setVisibility(View.GONE);
                adapter.quickNightView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own layout params are not resolved
        // against any container.
        return inflater.inflate(R.layout.popup_window_new_setting, null);
    }
}
