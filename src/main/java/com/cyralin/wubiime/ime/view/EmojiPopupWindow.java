/*
 * Shows a grid of emoji strings, read from a string-array resource, inside a popup and passes each
 * tapped emoji to a listener, leaving the popup open. The base class calls createView from its own
 * constructor, so the layout is already inflated when this constructor looks up the grid. The
 * click handler reads the listener field on every tap, so the listener can be set or replaced at
 * any time after construction.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.widget.BasePopupWindow;

/**
 * 表情弹窗：表格列出 emoji 数组，点中的表情交给监听器，窗口保持打开。
 */
public class EmojiPopupWindow extends BasePopupWindow {
    private EmojiSelectListener emojiListener;

    public EmojiPopupWindow(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        final String[] emojis = context.getResources().getStringArray(R.array.emoji_list);
        GridView grid = (GridView) contentView.findViewById(R.id.gv_popupWindowEmoji_grid);
        grid.setAdapter(new ArrayAdapter<String>(context, R.layout.popup_window_emoji_item, emojis));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (emojiListener != null) {
                    // The position indexes the same array that was handed to the adapter, so it
                    // matches the tapped cell.
                    emojiListener.onEmojiSelected(emojis[position]);
                }
            }
        });
    }

    public void setEmojiListener(EmojiSelectListener listener) {
        emojiListener = listener;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.popup_window_emoji, null);
    }
}
