/*
 * Builds the keyboard settings list: a vibration check row, a sound check row, a key-prompt check
 * row whose summary shows the stored prompt label, and a link row that opens a custom dialog.
 * loadItems calls initSettings first, so the prompt arrays, the settings singleton and the screen
 * metrics are ready before the rows that read currentPrompt and keyPromptChecked are added. Check
 * toggles go to an ImeKeyboardCheckListener built around this activity; selectPromptValue and
 * showKeyTonePopup are package-visible for such callers. The dialog and the popup are each held in
 * one field and are closed in onDestroy.
 */
package com.cyralin.wubiime.app;

import android.view.View;
import android.widget.AdapterView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.base.BaseItemListActivity;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.view.CustomDialog;
import com.cyralin.wubiime.ime.view.KeyTonePopup;

public class ImeKeyboardSettingsActivity extends BaseItemListActivity
{
    ImeSettings imeConfig;
    private String[] promptValues;
    private String[] promptLabels;
    
    private CustomDialog customDialog;
    private String currentPrompt;
    private String[] menuTitles;
    private KeyTonePopup popupWindow;
    private ImeScreenMetrics screenMetrics;
    private boolean keyPromptChecked;
    
    
    
    /**
     * Must run before the key-prompt row is built, because loadCurrentPrompt indexes promptLabels,
     * which is loaded here.
     */
    private void initSettings()
    {
        setTitleText(context.getString(R.string.skb_set_title));
        initTitleBar();
        imeConfig = ImeSettings.getInstance(context);
        promptValues = context.getResources().getStringArray(R.array.key_prompt_value);
        promptLabels = context.getResources().getStringArray(R.array.key_prompt);
        loadCurrentPrompt();
        screenMetrics = ImeScreenMetrics.getInstance(context);
    }
    
    
    /**
     * Stored prompt "2" gives a checked row with label index 1, and "3" gives an unchecked row
     * with label index 2. Any other value leaves keyPromptChecked false and currentPrompt null, so
     * the row is added with no summary.
     */
    private void loadCurrentPrompt()
    {
        
        final String prompt = SettingActivity.getKeyPrompt(context);
        if (prompt.equals("2"))
        {
            keyPromptChecked = true;
            currentPrompt = promptLabels[1];
        }
        else if (prompt.equals("3"))
        {
            keyPromptChecked = false;
            currentPrompt = promptLabels[2];
        }
    }
    
    private void showCustomDialog()
    {
        // Cancels and drops any earlier dialog first, so the field holds at most one instance and
        // an old one is not left on screen.
        dismissCustomDialog();
        customDialog = new CustomDialog(context, R.style.CustomDialogTheme);
        customDialog.build();
        customDialog.show();
    }
    
    private void dismissCustomDialog()
    {
        if (customDialog != null)
        {
            customDialog.cancel();
            customDialog = null;
        }
    }
    
    
    /**
     * Saves the value first, then finds its index in promptValues and shows the label at the same
     * index as row 2's summary. For example, a value equal to promptValues[1] shows
     * promptLabels[1]. A value with no match is still saved, but the summary is left as it was. A
     * null value or arrays that are not loaded return before anything is saved.
     */
    final void selectPromptValue(String value)
    {
        if (value == null || promptValues == null || promptLabels == null)
        {
            return;
        }
        ImeSettings.getInstance(context).setKeyPrompt(value);
        for (int i = 0; i < promptValues.length; i++)
        {
            if (value.equals(promptValues[i]))
            {
                // The value and label arrays are separate resources, so a matching index may fall
                // outside the label array.
                if (i < promptLabels.length)
                {
                    adapter.setItemText(2, menuTitles[2], promptLabels[i], null);
                }
                break;
            };
        }
    }
    
    final void showKeyTonePopup()
    {
        // The popup is created once, sized to the full screen, and reused. loadFromSettings
        // refreshes it on every call, and a popup that is already showing is dismissed before it
        // is shown again.
        if (popupWindow == null)
        {
            popupWindow = new KeyTonePopup(context, anchorView, Integer.MIN_VALUE,
                    Integer.MIN_VALUE);
            popupWindow.setSize(screenMetrics.getScreenWidth(), screenMetrics.getScreenHeight());
        }
        popupWindow.loadFromSettings();
        if (popupWindow.isShowing())
        {
            dismissPopup();
        }
        popupWindow.showDefault();
    }
    
    private void dismissPopup()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss(0);
        }
    }
    
    @Override
    protected void onItemClick(AdapterView adapter, View view, BaseSettingItem item, int itemId,
            long id)
    {
        if (imeConfig != null)
        {
            // Only id 3, the link row, reacts to a click; the check rows are handled by the check
            // listener. The whole handler does nothing while imeConfig is null, which means before
            // initSettings has run.
            switch (itemId)
            {
                case 3:
                {
                    showCustomDialog();
                }
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    protected void loadItems()
    {
        initSettings();
        menuTitles = context.getResources().getStringArray(R.array.ime_keyboard_menu);
        adapter.addHeadSpace();
        // The fifth argument is the item id used by onItemClick and setItemText; ids 0 to 3 follow
        // the order of menuTitles.
        adapter.addCheckItem(menuTitles[0], null, null, "ic_comm_keyvibrate", 0,
                1, SettingActivity
                        .getKeyVibrateSwitch(context), R.drawable.bgs_comm_item_checkbox);
        adapter.addDividerItem();
        
        adapter.addCheckItem(menuTitles[1], null, null, "ic_comm_keysound", 1,
                2, SettingActivity
                        .getKeySoundSwitch(context), R.drawable.bgs_comm_item_checkbox);
        adapter.addHeadSpace();
        adapter.addCheckItem(menuTitles[2], currentPrompt, null, "icon_input_invite", 2,
                1, keyPromptChecked, R.drawable.bgs_comm_item_checkbox);
        adapter.addDividerItem();
        adapter.addLinkItem(menuTitles[3], context.getString(R.string.set_summary_candidateTextSize), null,
                "icon_input_invite", 3, 2);
        adapter.setOnCheckListener(new ImeKeyboardCheckListener(this));
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The popup and the dialog are released after the base teardown so neither outlives the
        // activity.
        dismissPopup();
        dismissCustomDialog();
    }
    
}
