/*
 * Holds one shared set of display-derived sizes for the keyboard, the candidate bar and key text,
 * plus a composing-text buffer and a timestamp. The size getters are only meaningful after
 * updateConfiguration has run. That method reads the default display, picks portrait or landscape
 * factors and stores the results in fields the getters return. getKeyboardHeight yields 0 until a
 * configuration with a portrait or landscape orientation has been copied in. The scaled getters
 * multiply these sizes by the height ratio from the shared ImeStateManager. The window methods
 * query the visible frame of the input method service's window once setInputMethodService has been
 * called.
 */
package com.cyralin.wubiime.ime;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.view.Display;
import android.view.WindowManager;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.LoggableBase;
import com.cyralin.framework.utils.DimenUtils;
import com.cyralin.wubiime.ime.state.ImeStateManager;

/**
 * 键盘高度，宽度以及canvas文字等相关信息 单例
 */
public class ImeScreenMetrics extends LoggableBase {

    /** single instance */
    private static ImeScreenMetrics instance = null;

    /** application context */
    private Context context;

    /** context of input method service */
    private InputMethodService inputMethodService;

    /**
     * Shared state manager. It receives the portrait flag on each recompute and supplies the
     * height ratio used by every scaled getter.
     */
    private ImeStateManager sizeHelper;

    /** screen configuration */
    private Configuration configuration = new Configuration();

    /**
     * Composing text kept here. It is appended to and trimmed one character at a time.
     */
    private StringBuffer composingBuffer;

    private long timestamp;

    /** candidate total height */
    private int candidateHeight;

    private int keyWidthLarge;

    /** screen height */
    private int screenHeight;

    /** screen width */
    private int screenWidth;

    /** the landscape and portrait mode */
    private boolean isPortrait;

    /**
     * Key text sizes derived from the shorter screen side. The int casts in updateConfiguration
     * drop the fraction, so these floats hold whole numbers.
     */
    private float keyTextRatioLarge;
    private float keyTextRatioTiny;
    private float keyTextRatioMedium;
    private float keyTextRatioSmall;

    /**
     * keyHeightLarge comes from the screen height and drives the keyboard height. The other key
     * heights and both widths come from the shorter side.
     */
    private int keyHeightLarge;
    private int keyHeightSmall;
    private int keyHeightMedium;
    private int keyWidthSmall;

    /** minimal height */
    private int minHeight;
    /** maximal height */
    private int maxCandidateHeight;

    /** constructor */
    private ImeScreenMetrics(Context context) {
        this.context = context;
        this.composingBuffer = new StringBuffer();
        sizeHelper = ImeStateManager.getInstance(this.context);
    }

    /** single instance */
    public static synchronized ImeScreenMetrics getInstance(Context context) {
        // A new instance is built when none exists or the stored context is null. A null argument
        // leaves the old instance, possibly null, in place.
        if (instance == null || instance.context == null) {
            if (context != null)
                instance = new ImeScreenMetrics(context);
        }
        return instance;
    }

    public float getScale() {
        return 1.0f;
    }

    public float getOrientationScale() {
        // Landscape shrinks by 0.7. Portrait and any other orientation keep 1.0.
        if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
            return 0.7f;
        } else {
            return 1.0f;
        }
    }

    /** get key height according to the key type */
    public int getKeyHeight(boolean isLarge) {
        // isLarge picks keyHeightMedium, which is 0.085 of the shorter side, and otherwise
        // keyHeightSmall, which is 0.14 of it. On a 1080-wide portrait screen that is 91 versus
        // 151 pixels.
        return isLarge ? keyHeightMedium : keyHeightSmall;
    }

    /** get the key text ratio according to the key type */
    public float getKeyTextRatio(boolean isLarge) {
        return isLarge ? keyTextRatioLarge : keyTextRatioSmall;
    }

    /** get the smaller key text ratio according to the key type */
    public float getKeySmallTextRatio(boolean isLarge) {
        return isLarge ? keyTextRatioMedium : keyTextRatioTiny;
    }

    public int getKeyWidthLarge() {
        return keyWidthLarge;
    }

    public int getKeyWidthSmall() {
        return keyWidthSmall;
    }

    /** screen configuration */
    public void updateConfiguration(Configuration conf, Context context) {
        this.context = context;
        // Sizes are recomputed only when the incoming orientation differs from the stored one. A
        // repeat call with the same orientation just copies conf in at the end.
        if (configuration.orientation != conf.orientation) {
            WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            // init the screen metrics
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
            // screenSmall ends as the shorter side in both branches, so key widths and text sizes
            // stay the same across rotation.
            int screenSmall = screenWidth;
            if (screenHeight > screenWidth) {// portrait
                // For a 1080x1920 portrait display, keyHeightLarge = (int)(1920*0.092) = 176 and
                // candidateHeight = (int)(1920*0.07) = 134. A 1920x1080 landscape display gives
                // 158 and 135.
                keyHeightLarge = (int) (screenHeight * 0.092f);
                candidateHeight = (int) (screenHeight * 0.07f);
                screenSmall = screenWidth;
                isPortrait = true;
            } else {// landscape
                keyHeightLarge = (int) (screenHeight * 0.147f);
                candidateHeight = (int) (screenHeight * 0.125f);
                screenSmall = screenHeight;
                isPortrait = false;
            }
            // The candidate area may grow to three quarters of the screen height, e.g. 1440 pixels
            // on a 1920-high display.
            maxCandidateHeight = (int) (screenHeight * 0.75f);
            minHeight = DimenUtils.getDimensionPixelSize(context, R.dimen.ime_adjustMinHeight);
            sizeHelper.setPortrait(isPortrait);

            keyTextRatioLarge = (int) (screenSmall * 0.0642f);
            keyTextRatioMedium = (int) (screenSmall * 0.031f);
            keyTextRatioSmall = (int) (screenSmall * 0.0542f);
            keyTextRatioTiny = (int) (screenSmall * 0.0381f);
            keyHeightSmall = (int) (screenSmall * 0.14f);
            keyHeightMedium = (int) (screenSmall * 0.085f);
            keyWidthSmall = (int) (screenSmall * 0.16f);
            keyWidthLarge = (int) (screenSmall * 0.21f);
        }
        // conf is copied only after the comparison, which is what lets the next call detect a
        // rotation.
        configuration.updateFrom(conf);
    }

    /** get key board height, by calculation */
    public int getKeyboardHeight() {
        // Both orientations give four rows of keyHeightLarge, e.g. 176*4 = 704 for 1080x1920. An
        // undefined orientation, as before the first update, returns 0.
        if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation) {
            return keyHeightLarge * 4;
        } else if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
            return keyHeightLarge * 4;
        } else {
            return 0;
        }
    }

    public int getScaledKeyboardHeight() {
        // With a height ratio of 0.9, 704 becomes (int)633.6 = 633.
        return (int) (getKeyboardHeight() * sizeHelper.getHeightRatio());
    }

    /** get candidate height */
    public int getCandidateHeight() {
        return candidateHeight;
    }

    public int getScaledCandidateHeight() {
        return (int) (getCandidateHeight() * sizeHelper.getHeightRatio());
    }

    /** get the time stamp */
    public long getTimestamp() {
        return timestamp;
    }

    public void setInputMethodService(InputMethodService inputMethodService) {
        this.inputMethodService = inputMethodService;
    }

    /** set the time */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** get the screen height */
    public int getScreenHeight() {
        return screenHeight;
    }

    public int getWindowTop() {
        int top = 0;
        if (inputMethodService == null) {
            return top;
        }
        Rect outRect = new Rect();
        // Asks the decor view of the service's window for its visible display frame. top stays 0
        // when no service has been set.
        inputMethodService.getWindow().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        top = outRect.top;
        return top;
    }

    public Rect getWindowVisibleFrame() {
        if (inputMethodService == null) {
            return null;
        }
        Rect outRect = new Rect();
        inputMethodService.getWindow().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect;
    }

    public int getWindowHeight() {
        Rect outRect = getWindowVisibleFrame();
        if (outRect == null) {
            // Without a service, the full screen height from updateConfiguration is used instead.
            return screenHeight;
        }
        return outRect.height();
    }

    public int getScaledTotalHeight() {
        // Scales candidate plus keyboard height, e.g. (704 + 134) * 0.9 = 754.2, truncated to 754.
        return (int) (getTotalHeight() * sizeHelper.getHeightRatio());
    }

    /** get the screen width */
    public int getScreenWidth() {
        return screenWidth;
    }

    public void appendComposing(String c) {
        if (composingBuffer != null)
            composingBuffer.append(c);
    }

    public void deleteLastComposing() {
        // An empty buffer is left as is rather than trimmed.
        if (composingBuffer != null && composingBuffer.length() > 0)
            composingBuffer.deleteCharAt(composingBuffer.length() - 1);
    }

    public StringBuffer getComposing() {
        // Returns the buffer itself, so edits by the caller change the stored composing text.
        return composingBuffer;
    }

    /** the landscape and portrait mode */
    public boolean isPortrait() {
        return isPortrait;
    }

    /** total height = candidate height + keyboard height */
    public int getTotalHeight() {
        return getKeyboardHeight() + getCandidateHeight();
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxCandidateHeight() {
        return maxCandidateHeight;
    }
}
