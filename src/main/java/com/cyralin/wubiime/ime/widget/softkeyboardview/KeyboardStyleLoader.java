/*
 * Turns XML resources into key style sets and soft keyboards, with one forward pass of a pull
 * parser for each. The current row and key are kept in local variables, so nested tags (keys
 * inside rows, toggle states inside keys) attach to the last opened parent. The attribute helpers
 * fall back to a default when an attribute is missing. A keyboard that names a style fetches it
 * through the shared KeyboardCache, so its keys can reuse the style's shared keys, icons and
 * background. Any exception during parsing makes the load return null, and the parser is closed in
 * the finally block.
 */
package com.cyralin.wubiime.ime.widget.softkeyboardview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;

import java.util.regex.Pattern;

/**
 * Reads keyboard and key style XML (res/xml). Sizes and places are percent of the keyboard width
 * (x, width) or height (y, height); key gaps are dp; row_id and state_id are integers, usually
 * references to the skb_row_id_* and skb_toggle_* strings.
 * <pre>
 * &lt;skb_style bg=".." shadow=".." selected=".."&gt;
 *   &lt;key_style bg=".." pressed_bg=".." color="#.." pressed_color="#.." secondary_color="#.."
 *       pressed_secondary_color="#.." balloon_color="#.."/&gt;   (style index = order)
 *   &lt;key_icon code="67" icon=".." pressed_icon=".."/&gt;
 *   &lt;key id="1" code="-1" label=".."/&gt;   (shared key, used by &lt;key id="1"/&gt;)
 * &lt;/skb_style&gt;
 * &lt;keyboard style="@xml/.." bg=".." key_xgap="2" key_ygap="3" key_style="0" key_width="10"
 *     key_height="25" balloon="true"&gt;
 *   &lt;row y="0" height="25" x="0" row_id=".." key_style=".."&gt;
 *     &lt;keys splitter="|" labels="q|w" codes="45|51" top_labels="1|2" texts="1|2"/&gt;
 *     &lt;key code="66" label=".." x=".." width=".." key_style="1" top_label=".." bottom_label=".."
 *         text=".." icon=".." balloon_icon=".." balloon="false" balloon_mode="1" repeat="true"
 *         hint=".."&gt;
 *       &lt;toggle_state state_id="@string/skb_toggle_enter_go" code=".." label=".." text=".." icon=".."/&gt;
 *     &lt;/key&gt;
 *   &lt;/row&gt;
 * &lt;/keyboard&gt;
 * </pre>
 */
public class KeyboardStyleLoader {
    private Context context;
    private Resources resources;

    public KeyboardStyleLoader(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    public KeyStyleSet loadStyle(int styleId) {
        XmlResourceParser parser = resources.getXml(styleId);
        KeyStyleSet styleSet = new KeyStyleSet(styleId);
        SoftKey key = null;
        try {
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("skb_style".equals(tag)) {
                        styleSet.setBackgrounds(getDrawable(parser, "bg"), getDrawable(parser, "shadow"),
                                getDrawable(parser, "selected"));
                    } else if ("key_style".equals(tag)) {
                        // The new style's index is the number of styles already present, so
                        // key_style tags get 0, 1, 2... in document order.
                        KeyStyle keyStyle = styleSet.createKeyStyle(countKeyStyles(styleSet),
                                getDrawable(parser, "bg"), getDrawable(parser, "pressed_bg"));
                        // Each missing colour attribute falls back to the new style's current
                        // default, read through its getter.
                        keyStyle.setColors(getColor(parser, "color", keyStyle.getPrimaryColor()),
                                getColor(parser, "pressed_color", keyStyle.getPressedPrimaryColor()),
                                getColor(parser, "secondary_color", keyStyle.getSecondaryColor()),
                                getColor(parser, "pressed_secondary_color", keyStyle.getPressedSecondaryColor()),
                                getColor(parser, "balloon_color", keyStyle.getBalloonColor()));
                        styleSet.addKeyStyle(keyStyle);
                    } else if ("key_icon".equals(tag)) {
                        styleSet.addDrawableEntry(getInt(parser, "code", 0), getDrawable(parser, "icon"),
                                getDrawable(parser, "pressed_icon"));
                    } else if ("key".equals(tag)) {
                        key = new SoftKey();
                        readKey(parser, key);
                        // Shared keys are stored by their id, so keyboards can copy them by giving
                        // a key tag the same id.
                        styleSet.addKeyAtPosition(getInt(parser, "id", 0), key);
                    } else if ("toggle_state".equals(tag)) {
                        // A toggle state belongs to the key read most recently before it.
                        key.toggleStates.add(readToggleState(parser));
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parser.close();
        }
        return styleSet;
    }

    private int countKeyStyles(KeyStyleSet styleSet) {
        int n = 0;
        // Probes indexes from 0 until getKeyStyleAt gives null, which counts the styles stored so
        // far.
        while (styleSet.getKeyStyleAt(n) != null) {
            n++;
        }
        return n;
    }

    public SoftKeyboard loadKeyboard(int keyboardId, int width, int height) {
        XmlResourceParser parser = resources.getXml(keyboardId);
        SoftKeyboard keyboard = null;
        KeyStyleSet style = null;
        // Parse state carried down the tree: keyboard-wide defaults, then the open row's place and
        // style, then the running x and the last key.
        int keyStyle = 0;
        float keyWidth = 0;
        float keyHeight = 0;
        boolean balloon = false;
        KeyRow row = null;
        int rowKeyStyle = 0;
        float rowY = 0, rowHeight = 0, x = 0;
        SoftKey key = null;
        try {
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("keyboard".equals(tag)) {
                        // The style is a resource reference. 0 means no style, so keys get no
                        // shared keys and no default icons.
                        int styleRes = parser.getAttributeResourceValue(null, "style", 0);
                        if (styleRes != 0) {
                            style = KeyboardCache.getInstance().getStyle(styleRes, context);
                        }
                        Drawable bg = getDrawable(parser, "bg");
                        if (bg == null && style != null) {
                            bg = style.getBackground();
                        }
                        keyboard = new SoftKeyboard(keyboardId, bg, getFloat(parser, "key_xgap", 0),
                                getFloat(parser, "key_ygap", 0));
                        keyStyle = getInt(parser, "key_style", 0);
                        // Percent values become fractions: the default key width of 10 is 0.10 of
                        // the keyboard width, and the default height of 25 is 0.25 of its height.
                        keyWidth = getFloat(parser, "key_width", 10) / 100;
                        keyHeight = getFloat(parser, "key_height", 25) / 100;
                        balloon = getBoolean(parser, "balloon", false);
                    } else if ("row".equals(tag)) {
                        row = new KeyRow();
                        row.rowId = getInt(parser, "row_id", -1);
                        // A row without y starts where the previous row ended, because each
                        // closing row tag advances rowY by the row height: rows of height 25 fall
                        // at 0, 0.25 and 0.5.
                        rowY = getFloat(parser, "y", rowY * 100) / 100;
                        rowHeight = getFloat(parser, "height", keyHeight * 100) / 100;
                        // x restarts for each row, at 0 unless given.
                        x = getFloat(parser, "x", 0) / 100;
                        rowKeyStyle = getInt(parser, "key_style", keyStyle);
                    } else if ("keys".equals(tag)) {
                        // The splitter is quoted, so characters such as | are matched literally
                        // and not as regex syntax.
                        String splitter = Pattern.quote(parser.getAttributeValue(null, "splitter"));
                        String[] labels = split(parser, "labels", splitter);
                        String[] codes = split(parser, "codes", splitter);
                        String[] topLabels = split(parser, "top_labels", splitter);
                        String[] texts = split(parser, "texts", splitter);
                        // One key per label. split keeps trailing empty fields (limit -1), so
                        // entry i of each list belongs to label i. Missing codes give code 0, and
                        // missing top labels or texts give null.
                        for (int i = 0; i < labels.length; i++) {
                            key = newKey(rowKeyStyle, balloon);
                            // Attributes on the keys tag itself apply to every key first, and the
                            // per-key list values then override them.
                            readKey(parser, key);
                            key.label = labels[i];
                            key.code = codes == null ? 0 : Integer.parseInt(codes[i]);
                            key.topLabel = topLabels == null ? null : topLabels[i];
                            key.text = texts == null ? null : texts[i];
                            x = placeKey(row, key, x, rowY, rowHeight, keyWidth, style);
                        }
                    } else if ("key".equals(tag)) {
                        int id = getInt(parser, "id", -1);
                        // For a known shared key id, the style's shared key is copied, and this
                        // tag's attributes then override the copy.
                        if (id != -1 && style != null && style.getKeyAtPosition(id) != null) {
                            key = style.getKeyAtPosition(id).copy();
                        } else {
                            key = newKey(rowKeyStyle, balloon);
                        }
                        readKey(parser, key);
                        // An explicit x jumps the running position; otherwise the key follows the
                        // previous one.
                        x = getFloat(parser, "x", x * 100) / 100;
                        x = placeKey(row, key, x, rowY, rowHeight, keyWidth, style);
                    } else if ("toggle_state".equals(tag)) {
                        key.toggleStates.add(readToggleState(parser));
                    }
                } else if (event == XmlPullParser.END_TAG && "row".equals(parser.getName())) {
                    keyboard.addRow(row);
                    rowY = rowY + rowHeight;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parser.close();
        }
        if (keyboard != null) {
            // Sizes the parsed keyboard to the requested pixels; without a keyboard tag the result
            // is null.
            keyboard.applySize(width, height);
        }
        return keyboard;
    }

    private SoftKey newKey(int keyStyle, boolean balloon) {
        SoftKey key = new SoftKey();
        key.styleIndex = keyStyle;
        key.balloon = balloon;
        return key;
    }

    /** Puts the key at x in the row and returns the x after it. */
    private float placeKey(KeyRow row, SoftKey key, float x, float y, float height, float keyWidth,
            KeyStyleSet style) {
        // A width of 0 or less means none was given, so the keyboard's key width applies.
        if (key.widthRatio <= 0) {
            key.widthRatio = keyWidth;
        }
        if (key.icon == null && style != null) {
            // Keys without an icon take the style's icon for their code.
            key.icon = style.getNormalDrawable(key.code);
        }
        key.xRatio = x;
        key.yRatio = y;
        key.heightRatio = height;
        row.keys.add(key);
        // Returns the next key's x: at 0.2 with a width of 0.1 this gives 0.3.
        return x + key.widthRatio;
    }

    /** Sets the fields whose attributes are present. */
    private void readKey(XmlResourceParser parser, SoftKey key) {
        // Each field keeps its current value when its attribute is absent, so values from a copied
        // shared key or from the row defaults are kept.
        key.code = getInt(parser, "code", key.code);
        key.label = getString(parser, "label", key.label);
        key.topLabel = getString(parser, "top_label", key.topLabel);
        key.bottomLabel = getString(parser, "bottom_label", key.bottomLabel);
        key.text = getString(parser, "text", key.text);
        key.hintText = getString(parser, "hint", key.hintText);
        Drawable icon = getDrawable(parser, "icon");
        if (icon != null) {
            key.icon = icon;
        }
        Drawable balloonIcon = getDrawable(parser, "balloon_icon");
        if (balloonIcon != null) {
            key.balloonIcon = balloonIcon;
        }
        key.styleIndex = getInt(parser, "key_style", key.styleIndex);
        key.balloon = getBoolean(parser, "balloon", key.balloon);
        key.balloonLayout.mode = getInt(parser, "balloon_mode", key.balloonLayout.mode);
        key.repeatable = getBoolean(parser, "repeat", key.repeatable);
        // The current ratio goes to percent and back as the default, so 0.1 becomes 10 and then
        // 0.1 again; a given width of 15 gives 0.15.
        key.widthRatio = getFloat(parser, "width", key.widthRatio * 100) / 100;
    }

    private SoftKey.ToggleState readToggleState(XmlResourceParser parser) {
        SoftKey.ToggleState state = new SoftKey.ToggleState();
        state.stateId = getInt(parser, "state_id", 0);
        // code is set only when the attribute exists. The label and text are read as raw strings,
        // which are null when absent.
        if (parser.getAttributeValue(null, "code") != null) {
            state.code = Integer.valueOf(getInt(parser, "code", 0));
        }
        state.label = parser.getAttributeValue(null, "label");
        state.text = parser.getAttributeValue(null, "text");
        state.icon = getDrawable(parser, "icon");
        return state;
    }

    private String[] split(XmlResourceParser parser, String name, String splitter) {
        String value = parser.getAttributeValue(null, name);
        // An absent attribute gives null, which callers treat as having no per-key values.
        return value == null ? null : value.split(splitter, -1);
    }

    private String getString(XmlResourceParser parser, String name, String def) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? def : value;
    }

    /** A reference to a string resource is read as the integer that string holds. */
    private int getInt(XmlResourceParser parser, String name, int def) {
        int resId = parser.getAttributeResourceValue(null, name, 0);
        if (resId != 0) {
            // The referenced string must hold an integer, as the skb_row_id_* and skb_toggle_*
            // strings do.
            return Integer.parseInt(resources.getString(resId));
        }
        String value = parser.getAttributeValue(null, name);
        // A literal value must be an integer; otherwise parseInt throws and the whole load returns
        // null.
        return value == null ? def : Integer.parseInt(value);
    }

    private float getFloat(XmlResourceParser parser, String name, float def) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? def : Float.parseFloat(value);
    }

    private boolean getBoolean(XmlResourceParser parser, String name, boolean def) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    private int getColor(XmlResourceParser parser, String name, int def) {
        String value = parser.getAttributeValue(null, name);
        // Color.parseColor takes the #RRGGBB and #AARRGGBB forms; other text throws and ends the
        // load with null.
        return value == null ? def : Color.parseColor(value);
    }

    private Drawable getDrawable(XmlResourceParser parser, String name) {
        int resId = parser.getAttributeResourceValue(null, name, 0);
        // Only resource references give drawables; a missing or literal value gives null.
        return resId == 0 ? null : resources.getDrawable(resId);
    }
}
