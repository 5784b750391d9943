/*
 * Builds every page view in the constructor and keeps them for the adapter's whole life.
 * instantiateItem only attaches a stored view and destroyItem only detaches it. Page 0 shows the
 * settings grid, and every other page shows the quick grid. The item lists, grid adapters and
 * night overlays are public fields, so other code can change an icon or an overlay and then
 * refresh the grid. Taps from either grid go to the one SettingItemListener, chosen by page.
 */
package com.cyralin.wubiime.ime.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.entity.GridItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置弹窗的分页：第 0 页是设置项表格，第 1 页是快捷项表格，每页盖一层夜间遮罩
 */
public class SettingPageViewAdapter extends PagerAdapter {

    private Context context;
    private View[] pages;
    public List<GridItemInfo> settingItems;
    public List<GridItemInfo> quickItems;
    public BaseAdapter settingGridAdapter;
    public BaseAdapter quickGridAdapter;
    /**
     * These fields hold the overlay of the last page built of each kind. With three pages,
     * quickNightView ends up pointing at page 2's overlay, not page 1's.
     */
    public View settingNightView;
    public View quickNightView;
    private SettingItemListener settingItemListener;

    /**
     * pageCount sets how many pages are built: 0 builds none, and each page after the first shows
     * the quick grid.
     */
    public SettingPageViewAdapter(Context context, int pageCount) {
        this.context = context;
        // settingPopup_settingItems needs at least six strings and settingPopup_quickItems at
        // least three; otherwise the indexing below throws.
        String[] settingTexts = context.getResources().getStringArray(R.array.settingPopup_settingItems);
        settingItems = new ArrayList<GridItemInfo>();
        // The icon shows the font setting only as it is at construction: with complex font on, it
        // is icon_complex_font.
        settingItems.add(new GridItemInfo(SettingActivity.getComplexFont(context)
                ? R.drawable.icon_complex_font : R.drawable.icon_simplified_font, settingTexts[0], false));
        settingItems.add(new GridItemInfo(R.drawable.icon_key_tone, settingTexts[1], false));
        settingItems.add(new GridItemInfo(R.drawable.icon_ime_height, settingTexts[2], false));
        settingItems.add(new GridItemInfo(R.drawable.icon_word_size, settingTexts[3], false));
        settingItems.add(new GridItemInfo(R.drawable.icon_skin, settingTexts[4], false));
        // The day or night icon is likewise fixed at construction, from the night setting.
        settingItems.add(new GridItemInfo(SettingActivity.getComplexNight(context)
                ? R.drawable.icon_night_model : R.drawable.icon_day_model, settingTexts[5], false));

        String[] quickTexts = context.getResources().getStringArray(R.array.settingPopup_quickItems);
        quickItems = new ArrayList<GridItemInfo>();
        quickItems.add(new GridItemInfo(R.drawable.icon_user_lexicon, quickTexts[0], false));
        quickItems.add(new GridItemInfo(R.drawable.icon_feedback, quickTexts[1], false));
        quickItems.add(new GridItemInfo(R.drawable.icon_setting, quickTexts[2], false));

        // Each adapter keeps the list it was given, so changing settingItems shows up after
        // notifyDataSetChanged on settingGridAdapter.
        settingGridAdapter = new GridAdapter(settingItems);
        quickGridAdapter = new GridAdapter(quickItems);

        pages = new View[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pages[i] = createPage(i);
        }
    }

    private View createPage(final int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.popup_window_setting_page, null);
        GridView grid = (GridView) page.findViewById(R.id.gv_settingPage_grid);
        View nightView = page.findViewById(R.id.v_settingPage_nightView);
        // Overlay visibility is read once per page. A later change to night mode has to update
        // settingNightView or quickNightView directly.
        nightView.setVisibility(ImeSettings.getInstance(context).isNightMode() ? View.VISIBLE : View.GONE);
        if (position == 0) {
            grid.setAdapter(settingGridAdapter);
            settingNightView = nightView;
        } else {
            grid.setAdapter(quickGridAdapter);
            quickNightView = nightView;
        }
        // position is captured, so each grid reports for its own page. The listener is read at tap
        // time, so it may be set after construction, and taps before that are dropped.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (settingItemListener == null) {
                    return;
                }
                if (position == 0) {
                    settingItemListener.onSettingItemClick(index);
                } else {
                    settingItemListener.onQuickItemClick(index);
                }
            }
        });
        return page;
    }

    public void setSettingItemListener(SettingItemListener listener) {
        settingItemListener = listener;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages[position]);
        // The stored view is returned as the page key, which is what isViewFromObject compares
        // against.
        return pages[position];
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** 表格的一格：图标加文字 */
    private class GridAdapter extends BaseAdapter {
        private List<GridItemInfo> items;

        GridAdapter(List<GridItemInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused. The icon and text are set on every call, so no old value
            // stays.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popup_window_setting_item, parent, false);
            }
            GridItemInfo item = items.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_settingItem_icon)).setImageResource(item.getIconResId());
            ((TextView) convertView.findViewById(R.id.tv_settingItem_text)).setText(item.getText());
            return convertView;
        }
    }
}
