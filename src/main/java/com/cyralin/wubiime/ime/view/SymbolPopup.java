/*
 * Focusable popup offering four symbol choices. Each cell's layout is bound to one
 * SymbolClickListener, which reads the matching TextView and reports the choice through
 * SymbolSelectListener. The night overlay starts from ImeSettings when the views are bound. After
 * that it follows night-mode changes through a NightModeListener registered with ImeSettings.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.listener.ImeVisibilityObserver;
import com.cyralin.wubiime.ime.widget.BasePopupWindow;

public class SymbolPopup extends BasePopupWindow {

    /**
     * Package-private so SymbolClickListener can read them; the text, not the layout, is what gets
     * reported.
     */
    TextView symbolText1, symbolText2, symbolText3, symbolText4;
    private RelativeLayout symbolLayout1, symbolLayout2, symbolLayout3, symbolLayout4;
    /**
     * Null until setSymbolSelectListener is called; SymbolClickListener checks for null before
     * using it.
     */
    SymbolSelectListener symbolSelectListener;
    private View nightView;

    private ImeVisibilityObserver nightModeListener = new NightModeListener(this);
    private View.OnClickListener clickListener = new SymbolClickListener(this);

    public SymbolPopup(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        // Touchable so the cells receive taps, and focusable as well.
        setFocusable(true);
        setTouchable(true);

        initState();
        initViews();
    }

    private void initState() {

    }

    private void initViews() {
        symbolText1 = (TextView) contentView.findViewById(R.id.tvSymbol1);
        symbolText2 = (TextView) contentView.findViewById(R.id.tvSymbol2);
        symbolText3 = (TextView) contentView.findViewById(R.id.tvSymbol3);
        symbolText4 = (TextView) contentView.findViewById(R.id.tvSymbol4);

        symbolLayout1 = (RelativeLayout) contentView.findViewById(R.id.rl_symbol1);
        symbolLayout2 = (RelativeLayout) contentView.findViewById(R.id.rl_symbol2);
        symbolLayout3 = (RelativeLayout) contentView.findViewById(R.id.rl_symbol3);
        symbolLayout4 = (RelativeLayout) contentView.findViewById(R.id.rl_symbol4);

        symbolLayout1.setOnClickListener(clickListener);
        symbolLayout2.setOnClickListener(clickListener);
        symbolLayout3.setOnClickListener(clickListener);
        symbolLayout4.setOnClickListener(clickListener);

        nightView = contentView.findViewById(R.id.nightView);
        // The first overlay state comes from isNightMode. Later changes arrive through
        // nightModeListener.
        setNightVisible(ImeSettings.getInstance(context).isNightMode());

        registerNightListener();
    }

    /**
     * Registration is skipped if getInstance returns null; the overlay then keeps its initial
     * state.
     */
    private void registerNightListener() {
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.addNightModeObserver(nightModeListener);
        }
    }

    public void setSymbolSelectListener(SymbolSelectListener list) {
        symbolSelectListener = list;
    }

    /**
     * Called at setup and by NightModeListener; GONE keeps the hidden overlay out of the layout.
     */
    public void setNightVisible(boolean visible) {
        if (visible) {
            nightView.setVisibility(View.VISIBLE);
        } else {
            nightView.setVisibility(View.GONE);
        }
    }


    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.popup_window_hand_symbol, null);
    }
}
