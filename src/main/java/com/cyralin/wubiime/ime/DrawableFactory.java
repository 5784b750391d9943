/*
 * Supplies the default skin's look to the keyboard. Drawables and colors come straight from
 * resources. Most optional features return null, -1 or false to mean "none". Popup offsets are
 * scaled by a height ratio, which is read from ImeStateManager at construction and can later be
 * replaced through setHeightRatio. The one downloaded part is the background bitmap: downloadSkin
 * saves an image under a path built from the skin name, and getBitmap reads that path for the name
 * SkinPreference holds. Key styles are read once from the skb_style sheet and then cached.
 */
package com.cyralin.wubiime.ime;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.LogUtils;
import com.cyralin.wubiime.app.store.SkinPreference;
import com.cyralin.wubiime.ime.state.ImeStateManager;
import com.cyralin.wubiime.ime.widget.softkeyboardview.KeyboardCache;
import com.cyralin.wubiime.ime.widget.softkeyboardview.KeyStyle;
import com.cyralin.wubiime.ime.widget.softkeyboardview.KeyStyleSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认皮肤：按键样式、颜色、图片和弹窗偏移。默认皮肤没有背景图、透明度和字体；
 * 使用下载的皮肤时只多一张背景图（getBitmap）。
 */
public class DrawableFactory {
    private static DrawableFactory instance;

    /** getColor 的下标 0-8 */
    private static final int[] COLORS = { R.color.skin_canvas_color, R.color.skin_popup_bg_color,
            R.color.skin_list_bg_color, R.color.skin_list_highlight_color,
            R.color.skin_kind_bg_color, R.color.skin_kind_highlight_color,
            R.color.skin_pressed_color, R.color.skin_panel_bg_color,
            R.color.skin_item_pressed_color };

    private Context context;
    private Resources resources;
    private KeyStyle[] keyStyles;
    private float heightRatio;

    /**
     * The ratio is read once here; the field changes after this only through setHeightRatio.
     */
    private DrawableFactory(Context context) {
        this.context = context;
        this.resources = context.getResources();
        ImeStateManager stateManager = ImeStateManager.getInstance(context);
        heightRatio = stateManager.getHeightRatio();
        stateManager.addCallback(new SkinHeightListener(this));
    }

    public static synchronized DrawableFactory getInstance(Context context) {
        if (instance == null) {
            // The application context is used because this singleton outlives any single service
            // or activity.
            instance = new DrawableFactory(context.getApplicationContext());
        }
        return instance;
    }

    void log(String msg) {
        LogUtils.log("imelog", msg);
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    /** 皮肤中的图片；默认皮肤直接用资源图片，kind 不改变它 */
    public Drawable getDrawable(int resId, int kind) {
        return resources.getDrawable(resId);
    }

    /** 下标 0-8 的皮肤颜色 */
    public int getColor(int index) {
        // An index outside 0-8 throws ArrayIndexOutOfBoundsException.
        return resources.getColor(COLORS[index]);
    }

    /** 文字颜色：0、1 符号列表，2、3 符号分类，10、11 输入方式弹窗的未选和已选 */
    public int getTextColor(int index) {
        // Indices 1, 3 and 11 get the selected text color; 0, 2, 10 and any other index get the
        // normal one.
        switch (index) {
        case 1:
        case 3:
        case 11:
            return resources.getColor(R.color.skin_selected_text_color);
        default:
            return resources.getColor(R.color.skin_text_color);
        }
    }

    /** -1 表示不改透明度 */
    public int getAlpha() {
        return -1;
    }

    public boolean isAlphaEnabled() {
        return false;
    }

    /** 默认皮肤没有背景图，各视图保留自己的背景 */
    public Drawable getBackground() {
        return null;
    }

    /** 使用中的下载皮肤的背景图；默认皮肤没有 */
    public Bitmap getBitmap() {
        // The current name maps to the same path downloadSkin writes, e.g. "Blue_3" gives
        // files/skin/downloadSkin/Blue_3.png. The file is decoded again on every call; nothing is
        // cached.
        File file = new File(getSkinPath(SkinPreference.getInstance(context).getSkinName()));
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * 用 SkinRequest 把皮肤图片下载到 getBitmap 读取的位置（已下载的不再下载）；
     * 返回保存的路径，失败为 null。在工作线程里调用。
     */
    public String downloadSkin(String url, String skinName) {
        String path = getSkinPath(skinName);
        // An existing file is reused without any network request. null comes back only when the
        // file is absent and the download fails.
        return new File(path).exists() || new SkinRequest(this, url).download(path) ? path : null;
    }

    /** 下载的皮肤放在 files/skin/downloadSkin/，以 "名称_版本" 命名 */
    private String getSkinPath(String skinName) {
        // For example, name "Blue_3" gives <files dir>/skin/downloadSkin/Blue_3.png.
        return context.getFilesDir() + "/skin/downloadSkin/" + skinName + ".png";
    }

    public Bitmap getSettingPopupBackground() {
        return null;
    }

    public Bitmap getSymbolPopupBackground() {
        return null;
    }

    public boolean usePopupBackground() {
        return false;
    }

    public Typeface getTypeface() {
        return null;
    }

    public Drawable getHorizontalDivider() {
        return resources.getDrawable(R.drawable.skin_divider);
    }

    public Drawable getVerticalDivider() {
        return resources.getDrawable(R.drawable.skin_divider);
    }

    public Drawable getLineDrawable() {
        return resources.getDrawable(R.drawable.skin_divider);
    }

    public Drawable getThumbDrawable(int index) {
        return resources.getDrawable(R.drawable.skin_scroll_thumb);
    }

    /** 默认皮肤用键盘布局里的语言键图标 */
    public Drawable getLanguageKeyIcon() {
        return null;
    }

    /** 默认皮肤的按键样式即键盘样式表 skb_style 里的样式，下标依次为 0、1… */
    public KeyStyle[] getKeyStyles() {
        // Styles are collected from index 0 up to the first null, so a gap in the indices ends the
        // list. Styles 0, 1 and 2 followed by a null give an array of three. The result is kept
        // for the life of the singleton.
        if (keyStyles == null) {
            KeyStyleSet styleSet = KeyboardCache.getInstance().getStyle(R.xml.skb_style, context);
            List<KeyStyle> styles = new ArrayList<KeyStyle>();
            while (styleSet.getKeyStyleAt(styles.size()) != null) {
                styles.add(styleSet.getKeyStyleAt(styles.size()));
            }
            keyStyles = styles.toArray(new KeyStyle[styles.size()]);
        }
        return keyStyles;
    }

    /** 把图标染成给定颜色 */
    public Drawable tint(Drawable drawable, int color) {
        if (drawable != null) {
            // SRC_IN keeps the icon's shape and alpha but paints it in the given color. The filter
            // is set on the drawable that was passed in, and that same object is returned.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /** 默认皮肤的按键图标不随状态变化 */
    public Drawable getStateDrawable(Drawable drawable, int state) {
        return drawable;
    }

    /** 气泡背景，四周带 shadowWidth 像素的阴影边 */
    public Drawable getShadowDrawable(int shadowWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(resources.getColor(R.color.skin_balloon_bg_color));
        // The stroke draws a border shadowWidth pixels wide around the balloon's fill.
        drawable.setStroke(shadowWidth, resources.getColor(R.color.skin_balloon_shadow_color));
        return drawable;
    }

    public int getSymbolPopupOffset() {
        // Offset 10 px at ratio 1.2 gives 12. The cast truncates, so 10 px at ratio 0.95 gives 9.
        return (int) (resources.getDimensionPixelSize(R.dimen.skin_symbolPopup_offset) * heightRatio);
    }

    public int getOptionPopupOffset() {
        return (int) (resources.getDimensionPixelSize(R.dimen.skin_optionPopup_offset) * heightRatio);
    }

    public int getHeightOffset() {
        return (int) (resources.getDimensionPixelSize(R.dimen.skin_height_offset) * heightRatio);
    }

    /** -1 表示弹窗不自动消失 */
    public int getPopupTimeout() {
        return -1;
    }

    public boolean isPopupTimeoutEnabled() {
        return false;
    }
}
