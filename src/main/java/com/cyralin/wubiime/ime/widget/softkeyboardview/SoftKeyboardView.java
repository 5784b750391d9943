/*
 * Renders the keys of a SoftKeyboard taken from KeyboardCache and turns the touch stream into
 * listener callbacks. onTouchEvent drives a shared gesture state through selectKeyAt, updateKeyAt,
 * releaseCurrentKey and showKeyBalloon. That state is currentKey, keyHeld, moved, swipeUp,
 * alternateShown, the swipe samples and the two pointer flags. drawKey reads keyHeld and
 * currentKey to paint the pressed key, and dirtyRect collects the areas to repaint. loadKeyboard
 * has to succeed before anything appears, because onDraw does nothing while no keyboard is set.
 */
package com.cyralin.wubiime.ime.widget.softkeyboardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.DimenUtils;
import com.cyralin.framework.utils.DrawableUtils;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.framework.utils.LogUtils;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.ime.DrawableFactory;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.KeySoundPlayer;
import com.cyralin.wubiime.ime.widget.BalloonWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws the keys of the loaded SoftKeyboard and turns touches into key, top-label and swipe-up
 * callbacks on the listener, with a balloon popup above the pressed key.
 */
public class SoftKeyboardView extends View {
    /**
     * Stays null until loadKeyboard gets a keyboard. A failed load keeps the previous keyboard.
     */
    private SoftKeyboard softKeyboard;// 键盘对象
    /**
     * Indexed by SoftKey.getStyleIndex(). The colors of style 0 are also used to tint icons.
     */
    private KeyStyle[] keyStyles;    //所有的key样式
    private Drawable languageKeyIcon;

    private Paint paint;
    private ImeSettings settings;
    /**
     * Read from DrawableFactory once in the constructor and applied to every key background on
     * each draw.
     */
    private int alpha;
    /**
     * True from a successful key selection until release or dismissal. drawKey uses it together
     * with currentKey to choose pressed backgrounds and colors.
     */
    private boolean keyHeld = false;
    /**
     * The key under the active pointer. It is null when the last selection found no key.
     */
    SoftKey currentKey;
    private BalloonWindow balloonPopup;
    /**
     * A reused x, y pair in this view's coordinates, handed to the balloon to place it.
     */
    private int[] balloonOffset = new int[2];
    /**
     * Collects the rectangles of keys whose pressed state changed so that invalidate repaints only
     * them. onDraw empties it after each frame.
     */
    private Rect dirtyRect = new Rect();
    /**
     * Set when a key whose hint text is "." is pressed without a balloon.
     */
    long lastDotTime;
    private KeySoundPlayer feedbackHelper;
    /**
     * Y samples from ACTION_MOVE taken at or above the current key's bottom. More than two samples
     * count as an upward swipe. The list is cleared on up, cancel and second-pointer up.
     */
    private List swipeYs;
    /**
     * The x position at press time. A horizontal move of 50 px or more from it marks the gesture
     * as moved.
     */
    private int touchDownX;
    private SkbTouchListener listener;
    private DrawableFactory drawableFactory;
    Context context;
    private int balloonGap; // the gap between the key's top and the balloonPopup's show position;
    private float keyLabelSpace; // the gap between key label and top label;
    private float topLabelSpace; // the gap between top label and key top;

    /**
     * moved means the gesture is no longer a plain tap, so ACTION_UP skips the normal onKey or
     * onTopLabelReleased path.
     */
    volatile boolean touching = false;
    volatile boolean moved = false;
    /**
     * Set when the balloon shows the top label.
     */
    private volatile boolean alternateShown = false;

    /**
     * When true, onDraw lays out each key again for the view's current size on every frame.
     */
    private boolean keyRectSelfAdaption = true;
    private boolean nightMode = false;

    private boolean swipeUp = false;
    private int oneDip;
    /**
     * Twelve dips in total. Icons are inset by half of it on each side, and label text is fitted
     * to the key width minus all of it.
     */
    private int keyInnerPadding;
    private float primaryTextSize;
    private float secondaryTextSize;
    /**
     * firstPointerDown marks that the first finger still owns the key. secondPointerUsed marks
     * that a second finger took over. Together they decide whether a slide that ends in ACTION_UP
     * still sends onKey.
     */
    private boolean firstPointerDown = false;
    private boolean secondPointerUsed = false;
    private boolean isQwerty;
    private KeyRepeatHandler keyRepeatHandler;
    private TopLabelBalloonTask topLabelBalloonTask;
    private boolean showOverlay;
    /**
     * Last position that was handled. ACTION_MOVE events within 6 px of it on both axes are
     * dropped.
     */
    private int lastX;
    private int lastY;

    /**
     * setIsQwerty runs last because it reads ImeScreenMetrics through the context assigned above.
     * It fills in the text sizes that drawKey needs.
     */
    public SoftKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        feedbackHelper = KeySoundPlayer.getInstance(this.context);
        settings = ImeSettings.getInstance(this.context);
        drawableFactory = DrawableFactory.getInstance(this.context);
        paint = new Paint();
        paint.setAntiAlias(true);
        swipeYs = new ArrayList();
        keyRepeatHandler = new KeyRepeatHandler(this);
        topLabelBalloonTask = new TopLabelBalloonTask(this);
        balloonGap = 0;
        balloonPopup = new BalloonWindow(this.context, this, Integer.MIN_VALUE);
        keyLabelSpace = DimenUtils.getDimension(this.context, R.dimen.skb_keyLabelAndTopLabel_space);
        topLabelSpace = DimenUtils.getDimension(this.context, R.dimen.skb_topLabelAndTop_space);

        keyStyles = drawableFactory.getKeyStyles();
        alpha = drawableFactory.getAlpha();
        oneDip = DimenUtils.getDimensionPixelSize(this.context, R.dimen.oneDip);
        // Example: if one dip is 3 px, keyInnerPadding is 36 px, and an icon gets 18 px of inset
        // on each side.
        keyInnerPadding = oneDip * 12;
        setIsQwerty(true);
    }

    /**
     * Paints one key in content coordinates: first the style background, inset by the keyboard
     * gaps, then either an icon or the key label with an optional top or bottom label. The pressed
     * look applies only while keyHeld is set and this key is currentKey.
     */
    private void drawKey(Canvas canvas, SoftKey softKey, int horizontalGap, int verticalGap) {
        int left = softKey.left;
        int top = softKey.top;
        Drawable background = null;
        if (keyHeld && softKey == currentKey) {
            background = keyStyles[softKey.getStyleIndex()].getPressedBackground();
        } else {
            background = keyStyles[softKey.getStyleIndex()].getNormalBackground();
        }
        if (background != null) {
            // -1 keeps the drawable's own alpha
            if (alpha != -1) {
                background.setAlpha(alpha);
            }
            background.setBounds(left + horizontalGap, top + verticalGap, softKey.right - horizontalGap, softKey.bottom - verticalGap);
            background.draw(canvas);
        }

        String keyLabel = softKey.getLabel();
        Drawable keyIcon = softKey.getIcon();

        // The key with code -4 shows languageKeyIcon when one has been set. Other icons of style 0
        // are tinted with the primary or pressed primary color, and icons of any other style go
        // through getStateDrawable.
        if (softKey.getCode() == -4 && languageKeyIcon != null) {
            keyIcon = languageKeyIcon;
        } else if (keyIcon != null) {
            if (softKey.getStyleIndex() == 0) {
                if (keyHeld && softKey == currentKey) {
                    keyIcon = drawableFactory.tint(DrawableUtils.copyDrawable(keyIcon), keyStyles[0].getPressedPrimaryColor());
                } else {
                    keyIcon = drawableFactory.tint(DrawableUtils.copyDrawable(keyIcon), keyStyles[0].getPrimaryColor());
                }
            } else {
                keyIcon = drawableFactory.getStateDrawable(DrawableUtils.copyDrawable(keyIcon), 0);
            }
        }

        if (keyIcon != null) {
            // Centers the icon at its intrinsic size inside the key minus the horizontal inner
            // padding. Negative margins are clamped to 0, so an oversized icon is squeezed to the
            // rect. Example: rect width 100 and icon width 60 give margins of 20 and 20; icon
            // width 120 gives margins of 0 and 0, and the icon is drawn 100 wide.
            Rect rect = new Rect(softKey.left + keyInnerPadding / 2, softKey.top, softKey.right - keyInnerPadding / 2, softKey.bottom);

            int marginLeft = (rect.width() - keyIcon.getIntrinsicWidth()) / 2;
            if (marginLeft < 0) {
                marginLeft = 0;
            }
            int marginRight = rect.width() - keyIcon.getIntrinsicWidth() - marginLeft;
            if (marginRight < 0) {
                marginRight = 0;
            }
            int marginTop = (rect.height() - keyIcon.getIntrinsicHeight()) / 2;
            if (marginTop < 0) {
                marginTop = 0;
            }
            int marginBottom = rect.height() - keyIcon.getIntrinsicHeight() - marginTop;
            if (marginBottom < 0) {
                marginBottom = 0;
            }
            keyIcon.setBounds(marginLeft + rect.left, marginTop + rect.top, rect.right - marginRight, rect.bottom - marginBottom);
            keyIcon.draw(canvas);
        } else if (keyLabel != null) {
            String topLabel = softKey.getTopLabel();
            String bottomLabel = softKey.getBottomLabel();
            // Starts from primaryTextSize and shrinks the size until the label fits the key width
            // minus the inner padding.
            float keyTextSize = ImeUtils.getFitTextSize(keyLabel, softKey.getWidth() - keyInnerPadding, primaryTextSize);
            float topLabelHeightAndKeyLabelY = 0;
            float topLabelWidthAndKeyLabelX = 0;
            float y = 0;
            // dont offset yet
            if (topLabel != null) {
                if (keyHeld && softKey == currentKey) {
                    paint.setColor(keyStyles[softKey.getStyleIndex()].getPressedSecondaryColor());
                } else {
                    paint.setColor(keyStyles[softKey.getStyleIndex()].getSecondaryColor());
                }
                paint.setTextSize(keyTextSize);

                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                int keyLabelTextHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
                float labelTextSize = ImeUtils.getFitTextSize(topLabel, softKey.getWidth() - keyInnerPadding, secondaryTextSize);
                paint.setTextSize(labelTextSize);
                fontMetricsInt = paint.getFontMetricsInt();
                int topLabelTextHeight = fontMetricsInt.descent - fontMetricsInt.ascent;

                // The offset that would center the key label vertically, raised if needed so the
                // top label, topLabelSpace and keyLabelSpace fit above it. Example: key height 100
                // and label height 40 give 30. With topLabelSpace 4, a top label 24 high and
                // keyLabelSpace 6, the minimum is 34, so the key label moves down by 4.
                float offsetTopLabelAndPaddingTop = (softKey.getHeight() - keyLabelTextHeight) / 2.0F;
                if (offsetTopLabelAndPaddingTop < (topLabelSpace + topLabelTextHeight + keyLabelSpace)) {
                    // topLabel offset too small
                    offsetTopLabelAndPaddingTop = topLabelSpace + topLabelTextHeight + keyLabelSpace;
                }
                // Baseline of the top label, set so that its descent ends keyLabelSpace above the
                // key label's top.
                y = top + offsetTopLabelAndPaddingTop - keyLabelSpace;
                y = y - fontMetricsInt.descent;

                topLabelWidthAndKeyLabelX = (softKey.getWidth() - paint.measureText(topLabel));
                topLabelWidthAndKeyLabelX = left + topLabelWidthAndKeyLabelX / 2;
                // A lone "." is raised 6 px above the normal baseline.
                if (topLabel.equals(".")) {
                    canvas.drawText(topLabel, topLabelWidthAndKeyLabelX, y - 6, paint);
                } else {
                    canvas.drawText(topLabel, topLabelWidthAndKeyLabelX, y, paint);
                }
                // offset key label
                paint.setTextSize(keyTextSize);
                fontMetricsInt = paint.getFontMetricsInt();
                topLabelHeightAndKeyLabelY = offsetTopLabelAndPaddingTop;
                // The ascent is negative, so subtracting it turns the key label's top edge at the
                // offset into a baseline.
                topLabelHeightAndKeyLabelY = topLabelHeightAndKeyLabelY + top - fontMetricsInt.ascent;
            } else if (bottomLabel != null) {
                if (keyHeld && softKey == currentKey) {
                    paint.setColor(keyStyles[softKey.getStyleIndex()].getPressedSecondaryColor());
                } else {
                    paint.setColor(keyStyles[softKey.getStyleIndex()].getSecondaryColor());
                }
                paint.setTextSize(keyTextSize);

                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                int keyLabelTextHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
                float labelTextSize = ImeUtils.getFitTextSize(bottomLabel, softKey.getWidth() - keyInnerPadding, secondaryTextSize);
                paint.setTextSize(labelTextSize);
                fontMetricsInt = paint.getFontMetricsInt();
                int bottomLabelTextHeight = fontMetricsInt.descent - fontMetricsInt.ascent;

                // The bottom label is placed above the key label exactly as a top label would be.
                // Unlike the top-label branch, the key label below it stays vertically centered
                // and is not pushed down by this offset.
                float offsetTopLabelAndPaddingTop = (softKey.getHeight() - keyLabelTextHeight) / 2.0F;
                if (offsetTopLabelAndPaddingTop < (topLabelSpace + bottomLabelTextHeight + keyLabelSpace)) {
                    // label offset too small
                    offsetTopLabelAndPaddingTop = topLabelSpace + bottomLabelTextHeight + keyLabelSpace;
                }
                y = top + offsetTopLabelAndPaddingTop - keyLabelSpace;
                y = y - fontMetricsInt.descent;

                topLabelWidthAndKeyLabelX = (softKey.getWidth() - paint.measureText(bottomLabel));
                topLabelWidthAndKeyLabelX = left + topLabelWidthAndKeyLabelX / 2;
                if (bottomLabel.equals(".")) {
                    canvas.drawText(bottomLabel, topLabelWidthAndKeyLabelX, y - 6, paint);
                } else {
                    canvas.drawText(bottomLabel, topLabelWidthAndKeyLabelX, y, paint);
                }
                // offset key label
                paint.setTextSize(keyTextSize);
                fontMetricsInt = paint.getFontMetricsInt();
                keyLabelTextHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
                topLabelHeightAndKeyLabelY = (softKey.getHeight() - keyLabelTextHeight) / 2.0F;
                topLabelHeightAndKeyLabelY = topLabelHeightAndKeyLabelY + top - fontMetricsInt.ascent;
            } else {
                paint.setTextSize(keyTextSize);
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                int i = fontMetricsInt.descent - fontMetricsInt.ascent;
                // Without a secondary label, the key label is centered vertically: half the spare
                // height above it, then the ascent is converted to a baseline.
                topLabelHeightAndKeyLabelY = (softKey.getHeight() - i) / 2.0F;
                topLabelHeightAndKeyLabelY = topLabelHeightAndKeyLabelY + top - fontMetricsInt.ascent;
            }

            if (keyHeld && softKey == currentKey) {
                paint.setColor(keyStyles[softKey.getStyleIndex()].getPressedPrimaryColor());
            } else {
                paint.setColor(keyStyles[softKey.getStyleIndex()].getPrimaryColor());
            }

            // Centers the key label horizontally. The paint already holds keyTextSize in all three
            // branches, so the measurement matches what is drawn.
            topLabelWidthAndKeyLabelX = (softKey.getWidth() - paint.measureText(keyLabel));
            topLabelWidthAndKeyLabelX = left + topLabelWidthAndKeyLabelX / 2;

            canvas.drawText(keyLabel, topLabelWidthAndKeyLabelX, topLabelHeightAndKeyLabelY, paint);
        }
    }

    /**
     * With delay set, any showing balloon is dismissed at once before it is shown again. Otherwise
     * a balloon already on screen is only moved, keeping its current size. Every call in this view
     * passes false.
     */
    private void showBalloon(final BalloonWindow balloon, int[] xy, final boolean delay) {
        if (delay) {
            balloon.dismissDelayed(0);
        }
        balloon.getBackground().setAlpha(200);

        if (!balloon.isShowing()) {
            LogUtils.log("SoftKeyboardView", "delayedShow this " + this + ", balloon = " + balloon);
            balloon.showDelayed(0, xy);
        } else {
            balloon.updateDelayed(0, xy, balloon.getWidth(), balloon.getHeight());
        }
    }

    private void notifyTopLabelReleased(SoftKey softKey) {
        if (softKey != null && listener != null) {
            listener.onTopLabelReleased(softKey);
        }
    }

    void notifyKey(SoftKey softKey, int repeatCount) {
        if (softKey != null && listener != null) {
            listener.onKey(softKey, repeatCount);
        }
    }

    /**
     * Shows a balloon only for keys that have a top label or a balloon icon. isTopLabel chooses
     * the top label over the key label as the text.
     */
    void showKeyBalloon(boolean isTopLabel) {
        nightMode = ImeSettings.getInstance(context).isNightMode();

        if (currentKey.getTopLabel() == null && currentKey.getBalloonIcon() == null) {
            return;
        }

        ImeScreenMetrics screenMetrics = ImeScreenMetrics.getInstance(context);
        setBalloonBackground(nightMode);
        int keyWidthSmall = screenMetrics.getKeyWidthSmall();
        int keyWidthLarge = screenMetrics.getKeyWidthLarge();
        // A non-zero balloon layout mode picks the large key height, and three quarters of that
        // height is used as the text size.
        boolean largeText = currentKey.balloonLayout.getMode() != 0;
        float textSize = screenMetrics.getKeyHeight(largeText);
        Drawable icon = currentKey.getBalloonIcon();
        if (icon != null) {
            balloonPopup.setContent(icon, keyWidthSmall, keyWidthLarge);
        } else {
            int balloonColor = keyStyles[currentKey.getStyleIndex()].getBalloonColor();
            if (nightMode)
                balloonColor = R.color.translucence;
            String text = currentKey.getLabel();
            if (isTopLabel) {
                text = currentKey.getTopLabel();
                // ACTION_UP reads this to send onTopLabelReleased in place of onKey.
                alternateShown = true;
            }
            boolean monospace = currentKey.hasBalloon();
            balloonPopup.setContent(text, textSize - textSize / 4, monospace, balloonColor, keyWidthSmall, keyWidthLarge);
        }
        // Centers the balloon over the key and puts its bottom balloonGap above the key top.
        // Example: key left 100, key width 80 and balloon width 120 give x = paddingLeft + 100 -
        // 20, which is paddingLeft + 80.
        balloonOffset[0] = getPaddingLeft() + currentKey.left + (-(balloonPopup.getWidth() - currentKey.getWidth()) / 2);
        balloonOffset[1] = getPaddingTop() + currentKey.top - balloonPopup.getHeight() - balloonGap;
        showBalloon(balloonPopup, balloonOffset, false);

        // During an upward swipe the balloon is moved for each sample, to twice its height above
        // that sample, so it ends up above the last one.
        if (swipeYs != null && swipeYs.size() > 0) {
            Iterator iterator = swipeYs.iterator();
            while (iterator.hasNext()) {
                int swipeY = (Integer) iterator.next();
                balloonOffset[1] = swipeY - balloonPopup.getHeight() * 2;
                showBalloon(balloonPopup, balloonOffset, false);
            }

        } else {
            // Without swipe samples, a moved gesture falls back to the key label and clears moved
            // and alternateShown again.
            if (moved) {
                alternateShown = false;
                moved = false;
                balloonPopup.setContent(currentKey.getLabel(), textSize - textSize / 4, currentKey.hasBalloon(), R.color.translucence, keyWidthSmall, keyWidthLarge);
            }
        }
    }

    /**
     * Returns false on null and leaves the current keyboard and background unchanged. If there is
     * neither a skin nor a keyboard background, the view keeps its previous background.
     */
    private boolean setSoftKeyboard(SoftKeyboard softKeyboard) {
        if (softKeyboard == null)
            return false;

        this.softKeyboard = softKeyboard;
        Drawable bg = this.softKeyboard.getBackground();
        // A used skin's image replaces the keyboard's own background.
        Bitmap skin = drawableFactory.getBitmap();
        if (skin != null) {
            bg = new BitmapDrawable(getResources(), skin);
        }
        if (bg != null) {
            setBackgroundDrawable(bg);
        }
        return true;
    }

    private void notifyKeySwipeUp(SoftKey softKey) {
        if (softKey != null && listener != null) {
            listener.onKeySwipeUp(softKey);
        }
    }

    private void vibrate() {
        if (settings != null && settings.isKeyVibrateEnabled()) {
            ImeUtils.vibrate(context, settings.getKeyVibrateTime());
        }
    }

    private void playKeySound() {
        if (settings != null && settings.isKeySoundEnabled()) {
            feedbackHelper.playKeyDown(settings.getKeySoundVolume());
        }
    }

    private void setBalloonBackground(boolean night) {
        if (night) {
            balloonPopup.setBackgroundRes(R.drawable.key_balloon_night_bg);
        } else {
            Drawable drawable = DrawableUtils.createRoundDrawable(10, 10, 10, 10, drawableFactory.getShadowDrawable(15));
            balloonPopup.setBalloonBackground(drawable);
        }
    }

    /**
     * Clears the pressed state, repaints the key and dismisses the balloon after 80 ms. The key is
     * returned only if the release point, shifted by the padding into key coordinates, lies inside
     * it; otherwise null is returned.
     */
    public SoftKey releaseCurrentKey(int x, int y) {
        keyHeld = false;
        if (currentKey != null) {
            dirtyRect.union(currentKey.left, currentKey.top, currentKey.right, currentKey.bottom);
            invalidate(dirtyRect);

            if (balloonPopup != null) {
                balloonPopup.dismissDelayed(80);
            }

            if (currentKey.contains(x - getPaddingLeft(), y - getPaddingTop())) {
                return currentKey;
            }
        }
        return null;
    }

    /**
     * keyHeld is cleared first. It is set again only when a different key is found while sliding,
     * or when any key is found on a fresh press. Sound and vibration play only on a fresh press,
     * not on a slide.
     */
    public SoftKey selectKeyAt(int x, int y, boolean sliding) {
        keyHeld = false;
        boolean isSameKey = false;
        if (sliding) {
            SoftKey selectedSoftKey = softKeyboard.findKeyAt(x, y);
            if (selectedSoftKey == currentKey) {
                isSameKey = true;
            }
            currentKey = selectedSoftKey;
        } else {
            currentKey = softKeyboard.findKeyAt(x, y);
        }

        if (isSameKey) {
            return currentKey;
        }

        if (currentKey == null) {
            return currentKey;
        }

        keyHeld = true;
        alternateShown = false;
        if (!sliding) {
            playKeySound();
            vibrate();
        }

        // Repeatable keys and the "." key start the repeat handler again; for every other key a
        // pending one is cancelled.
        if (currentKey.isRepeatable() || (!StringUtils.isEmpty(currentKey.getLabel()) && currentKey.getLabel().equals("."))) {
            keyRepeatHandler.cancel();
            keyRepeatHandler.schedule();
        } else {
            keyRepeatHandler.cancel();
        }

        dirtyRect.union(currentKey.left, currentKey.top, currentKey.right, currentKey.bottom);
        invalidate(dirtyRect);

        boolean hasBallon;

        if (isQwerty) {
            // On QWERTY, balloon keys show a balloon unless the key prompt setting is "3". On
            // other layouts they show one only when the setting is "2".
            hasBallon = (currentKey.hasBalloon() && !settings.getKeyPrompt().equals("3"));
        } else {
            hasBallon = (currentKey.hasBalloon() && settings.getKeyPrompt().equals("2"));
        }

        nightMode = ImeSettings.getInstance(context).isNightMode();
        String keylabel = currentKey.getLabel();
        // Labels listed as no-balloon labels override the setting.
        if (!StringUtils.isEmpty(keylabel) && ImeUtils.isNoBalloonLabel(keylabel)) {
            hasBallon = false;
        }
        if ((hasBallon)) {
            showKeyBalloon(false);
        } else {
            // A key whose hint text is "." keeps any balloon that is showing and records the press
            // time. Every other key hides the balloon immediately.
            if (!StringUtils.isEmpty(currentKey.hintText)) {
                if (currentKey.hintText.equals(".")) {
                    lastDotTime = System.currentTimeMillis();
                } else {
                    balloonPopup.dismissDelayed(0);
                }
            } else {
                balloonPopup.dismissDelayed(0);
            }
        }
        return currentKey;
    }

    public void dismissBalloon() {
        if (balloonPopup != null) {
            LogUtils.log("SoftKeyboardView", "dismissBalloon() this " + this + ", mBalloonPopup = " + balloonPopup);
            balloonPopup.dismissDelayed(0);
        }
    }

    /**
     * Does nothing unless a key is held. If nothing has been collected to repaint yet, the held
     * key's rectangle is used; with no current key, the whole view is repainted. The repeat
     * handler is also cancelled.
     */
    public void dismissBalloonDelayed(long delay) {
        if (keyHeld) {
            keyHeld = false;
            if (currentKey != null) {
                if (dirtyRect.isEmpty()) {
                    dirtyRect.set(currentKey.left, currentKey.top, currentKey.right, currentKey.bottom);
                }
                invalidate(dirtyRect);
            } else {
                invalidate();
            }

            if (null != keyRepeatHandler) {
                keyRepeatHandler.cancel();
            }
            balloonPopup.dismissDelayed(delay);
        }
    }

    public void setToggleStates(ToggleStates toggleStates) {
        if (softKeyboard != null) {
            softKeyboard.setToggleStates(toggleStates);
            invalidate();
        }
    }

    /**
     * Sizes the keyboard to the screen width and to the keyboard height from ImeScreenMetrics.
     * keyboardId is passed as both the style id and the keyboard id, so the cache entry is keyed
     * by that one id.
     */
    public boolean loadKeyboard(int keyboardId) {
        if (context == null)
            return false;

        ImeScreenMetrics screenMetrics = ImeScreenMetrics.getInstance(context);
        int keyboardWidth = screenMetrics.getScreenWidth();
        int keyboardHeight = screenMetrics.getKeyboardHeight();

        KeyboardCache keyboardCache = KeyboardCache.getInstance();
        return setSoftKeyboard(keyboardCache.getKeyboard(keyboardId, keyboardId, keyboardWidth, keyboardHeight, context));
    }

    /**
     * While the pointer stays inside the current key, that key is returned unchanged. Otherwise
     * the old key's rectangle is added to dirtyRect so it repaints unpressed, and a sliding
     * selection is made at the new point.
     */
    public SoftKey updateKeyAt(int x, int y) {
        if (currentKey == null)
            return null;

        if (currentKey.contains(x - getPaddingLeft(), y - getPaddingTop())) {
            return currentKey;
        }

        dirtyRect.union(currentKey.left, currentKey.top, currentKey.right, currentKey.bottom);
        return selectKeyAt(x, y, true);
    }

    /**
     * Cancels key repeat and hides the balloon at once. keyHeld and currentKey are left as they
     * are.
     */
    public void resetTouchState() {
        if (null != keyRepeatHandler) {
            keyRepeatHandler.cancel();
        }
        dismissBalloon();
    }

    public ToggleStates getCurrentToggleStates() {
        return (softKeyboard == null) ? null : softKeyboard.getToggleStates();
    }

    public SoftKeyboard getSoftKeyboard() {
        return softKeyboard;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (softKeyboard == null) {
            return;
        }
        // Key coordinates are relative to the padded content area, so the canvas is shifted by the
        // padding before drawing.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        int rowCount = softKeyboard.getRowCount();
        int horizontalGap = softKeyboard.getOffsetX(context);
        int verticalGap = softKeyboard.getOffsetY(context);

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            KeyRow keyRow = softKeyboard.getRow(rowIndex);
            if (keyRow == null) {
                continue;
            }

            List keyList = keyRow.keys;
            int keyCount = keyList.size();

            for (int i = 0; i < keyCount; i++) {
                SoftKey softKey = (SoftKey) keyList.get(i);
                if (keyRectSelfAdaption) {
                    softKey.layout(getWidth(), getHeight());
                }
                drawKey(canvas, softKey, horizontalGap, verticalGap);
            }
        }
        // The overlay is translucent black, alpha 0xA0 (160), drawn over every key.
        if (showOverlay) {
            paint.setColor(0xA0000000);
            canvas.drawRect(0,0,getWidth(),getHeight(),paint);
        }
        dirtyRect.setEmpty();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        if (motionEvent == null) {
            return false;
        }

        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // Small moves are dropped before lastX and lastY are updated, so a slow drift builds up
        // until it passes 6 px. Example: from (100, 200), a move to (104, 195) is ignored, and a
        // move to (107, 195) is handled.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(x - lastX) <= 6 && Math.abs(y - lastY) <= 6) {
                return true;
            }
        }
        lastX = x;
        lastY = y;

        int pointerCount = motionEvent.getPointerCount();
        switch (motionEvent.getAction()) {
            // Starts a new gesture. currentKey is nulled before a fresh, non-sliding selection,
            // and the first pointer is marked as the owner of that key.
            case MotionEvent.ACTION_DOWN:
                swipeUp = false;
                touchDownX = (int)motionEvent.getX();
                dismissBalloonDelayed(0);
                touching = true;
                moved = false;
                currentKey = null;
                selectKeyAt(x, y, false);

                firstPointerDown = true;
                secondPointerUsed = false;
                break;
            // Reports the release. Swipes and moves end in a swipe up or in nothing, and a plain
            // tap ends in onKey.
            case MotionEvent.ACTION_UP: {
                keyRepeatHandler.cancel();
                touching = false;
                // More than two upward samples on a key with a top label or balloon turn the
                // release into a swipe up.
                if (swipeYs.size() > 2) {
                    if (swipeUp) {
                        if (currentKey.getTopLabel() != null || currentKey.hasBalloon()) {
                            notifyKeySwipeUp(currentKey);
                            moved = true;
                        }
                    }
                }
                swipeYs.clear();
                // After a slide, onKey is sent only when the second pointer is the one still
                // down.
                if (moved) {
                    if (secondPointerUsed && !firstPointerDown) {
                        notifyKey(currentKey, 0);
                    }
                    dismissBalloonDelayed(0);
                } else {
                    // The result of releaseCurrentKey is not used. The listener gets currentKey
                    // whether or not the release point is still inside it.
                    releaseCurrentKey(x, y);

                    if (alternateShown) {
                        notifyTopLabelReleased(currentKey);
                    } else {
                        notifyKey(currentKey, 0);
                    }
                }
                break;
            }
            // If the second finger lifts without having slid, its key is released at that finger's
            // own coordinates and sent with onKey. moved is then set and secondPointerUsed
            // cleared, so the later ACTION_UP of the remaining finger sends nothing.
            case MotionEvent.ACTION_POINTER_2_UP: {
                keyRepeatHandler.cancel();
                touching = false;
                swipeYs.clear();
                if (moved) {
                    dismissBalloonDelayed(0);
                } else {
                    int index;
                    try {
                        // getActionIndex picks the pointer that changed. If reading it fails, the
                        // primary pointer's coordinates are used instead.
                        index = motionEvent.getActionIndex();
                        x = (int) motionEvent.getX(index);
                        y = (int) motionEvent.getY(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                        x = (int) motionEvent.getX();
                        y = (int) motionEvent.getY();
                    }
                    releaseCurrentKey(x, y);
                    notifyKey(currentKey, 0);
                    moved = true;
                    secondPointerUsed = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored while two pointers are down, no key is held or the point is
                // outside the view.
                if (pointerCount == 2 || currentKey == null || x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
                    break;
                }

                // A horizontal travel of 50 px or more from the press point counts as a slide.
                if(Math.abs(x - touchDownX) >= 50) {
                    LogUtils.log("keanbin","sbk ACTION_MOVE  mTouchDownX = " + touchDownX + ", x = " + x);
                    moved = true;
                }
                // Only points at or above the key's bottom count as swipe samples.
                if (y <= currentKey.bottom) {
                    swipeYs.add(Integer.valueOf(y));
                }
                int region = currentKey.getRegion(x - getPaddingLeft(), y - getPaddingTop());
                int centerY = currentKey.top + (currentKey.bottom - currentKey.top) / 2;
                if (region == currentKey.upRegion) {
                    moved = true;
                    swipeUp = true;
                    // The top-label balloon task runs at once on this thread; it is not scheduled.
                    topLabelBalloonTask.run();
                } else if (swipeYs.size() > 2 && y <= centerY) {
                    showKeyBalloon(true);
                    moved = true;
                    swipeUp = true;
                } else if (region == currentKey.leftRegion || (region == currentKey.rightRegion && !moved && touching)) {
                    moved = true;
                }
                // Only an unmoved gesture slides to the key under the finger. Landing on no key
                // marks the gesture as moved, so no tap is reported on release.
                if (!moved) {
                    updateKeyAt(x, y);
                    if (currentKey == null) {
                        moved = true;
                    }
                }
                break;
            }
            // Stops the timer and drops the swipe samples; the pressed state and the balloon are
            // left as they are.
            case MotionEvent.ACTION_CANCEL: {
                keyRepeatHandler.cancel();
                touching = false;
                swipeYs.clear();
                break;
            }
            // When a second finger lands, the first finger's key is committed with onKey if that
            // finger still owned it. The gesture is then reset as on ACTION_DOWN, using the new
            // pointer's coordinates. The flags make the second finger the owner, so a final
            // ACTION_UP after a slide still sends onKey for its key.
            case MotionEvent.ACTION_POINTER_2_DOWN: {
                if (firstPointerDown) {
                    notifyKey(currentKey, 0);
                }
                releaseCurrentKey(x, y);
                touching = false;

                swipeUp = false;
                touchDownX = (int) motionEvent.getX();
                dismissBalloonDelayed(0);
                touching = true;
                moved = false;
                currentKey = null;
                try {
                    int index = motionEvent.getActionIndex();
                    x = (int) motionEvent.getX(index);
                    y = (int) motionEvent.getY(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    x = (int) motionEvent.getX();
                    y = (int) motionEvent.getY();
                }
                selectKeyAt(x, y, false);
                firstPointerDown = false;
                secondPointerUsed = true;
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Negative gaps are clamped to 0. The gap lifts the balloon further above the key top.
     */
    public void setBallonToKeyGap(int gap) {
        if (gap < 0) {
            this.balloonGap = 0;
        } else {
            this.balloonGap = gap;
        }
    }

    public void setIsKeyRectSelfAdaption(boolean selfAdaption) {
        keyRectSelfAdaption = selfAdaption;
    }

    /**
     * Also switches the balloon rule used in selectKeyAt. The new text sizes take effect on the
     * next draw; this method does not call invalidate.
     */
    public void setIsQwerty(boolean isQwerty) {
        this.isQwerty = isQwerty;
        ImeScreenMetrics metrics = ImeScreenMetrics.getInstance(context);
        primaryTextSize = metrics.getKeyTextRatio(this.isQwerty);
        secondaryTextSize = metrics.getKeySmallTextRatio(this.isQwerty);
    }
    public void setLanguageKeyIcon(Drawable icon) {
        this.languageKeyIcon=icon;
    }

    public void setSoftKeyboardViewListener(SkbTouchListener listener) {
        this.listener = listener;
    }

    /**
     * The paint is changed only when a different, non-null typeface is passed. Nothing is redrawn
     * until the next invalidate.
     */
    public void setTypeface(Typeface typeface) {
        if (typeface != null && paint.getTypeface() != typeface) {
            paint.setTypeface(typeface);
        }
    }
}
