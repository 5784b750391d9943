/*
 * Shows the update settings list: a manual-check row, an auto-update check row and an update-cycle
 * row with a summary. initData creates the UpdateChecker for a fixed endpoint, reads the stored
 * cycle into the public static updateCycle and maps it to its label. Row 0 runs a check and row 2
 * opens a single-choice dialog with an ImeUpdateChoiceListener built around this activity; toggles
 * go to ImeUpdateCheckListener. onDestroy releases the checker.
 */
package com.cyralin.wubiime.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.shurufa.jisu.R;
import com.cyralin.framework.http.UpdateChecker;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.base.BaseItemListActivity;
import com.cyralin.wubiime.ime.ImeSettings;

public class ImeUpdateSettingActivity extends BaseItemListActivity
{
    private UpdateChecker updateClient;
    ImeSettings imeConfig;
    /**
     * Public static with a default of true; nothing in this class writes to it.
     */
    public static boolean autoUpdate = true;
    String[] cycleValues;
    String[] cycleLabels;
    String[] menuTitles;
    private String cycleSummary;
    /**
     * Holds 7 until initData overwrites it with the stored cycle.
     */
    public static int updateCycle = 7;
    
    
    /**
     * If cycle equals cycleValues[k], the summary becomes cycleLabels[k]; for example, "7"
     * matching cycleValues[1] would show cycleLabels[1]. When nothing matches, cycleSummary keeps
     * its earlier value, which is null at first.
     */
    private void updateCycleSummary(String cycle)
    {
        if (cycle == null || cycleValues == null || cycleLabels == null)
        {
            return;
        }
        for (int i = 0; i < cycleValues.length; i++)
        {
            if (cycle.equals(cycleValues[i]))
            {
                if (i < cycleLabels.length)
                {
                    cycleSummary = cycleLabels[i];
                }
                break;
            };
        }
    }
    
    private void initData()
    {
        setTitleText(context.getString(R.string.update_set_title));
        initTitleBar();
        imeConfig = ImeSettings.getInstance(context);
        cycleValues = context.getResources().getStringArray(R.array.auto_update_cycle_value);
        cycleLabels = context.getResources().getStringArray(R.array.auto_update_cycle);
        updateClient = new UpdateChecker(context, "http://ime-update.example/Version/versionUpdate");
        updateClient.setSilent(false);
        updateCycle = SettingActivity.getAutoUpdateCycle(context);
        // The int is turned into a string because the resource values are compared as strings.
        updateCycleSummary(updateCycle + "");
    }
    
    private void showCycleDialog()
    {
        int value = SettingActivity.getAutoUpdateCycle(context);
        // falls back to the stored value itself when it is not in the value list
        int checkedItem = value;
        for (int i = 0; i < cycleValues.length; i++)
        {
            if ((value + "").equals(cycleValues[i]))
            {
                checkedItem = i;
                break;
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(context.getString(R.string.auto_update_cycle_set_title));
        builder.setSingleChoiceItems(cycleLabels, checkedItem,
                new ImeUpdateChoiceListener(this));
        builder.create();
        builder.show();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The checker is released and the field cleared, so the object is not kept after the
        // activity ends.
        if (updateClient != null)
        {
            updateClient.release();
            updateClient = null;
        }
    }
    
    @Override
    protected void onItemClick(AdapterView adapter, View view, BaseSettingItem item, int itemId,
            long id)
    {
        
        switch (itemId)
        {
            case 0:
                // updateClient is set in initData, which loadItems calls before any row exists to
                // be clicked.
                updateClient.check();
                break;
            case 2:
                showCycleDialog();
                break;
            default:
                break;
        }
    }
    
    
    @Override
    protected void loadItems()
    {
        initData();
        // Unlike the other settings screens, the menu titles are loaded here after initData rather
        // than inside it.
        menuTitles = context.getResources().getStringArray(R.array.ime_update_menu);
        adapter.addHeadSpace();
        adapter.addLinkItem(menuTitles[0], null, null, "ic_comm_versionupdate",
                0, 1);
        adapter.addDividerItem();
        // The check state comes from the stored auto-update switch, not from the static autoUpdate
        // field.
        adapter.addCheckItem(menuTitles[1], null, null, "icon_input_invite",
                1, 3, SettingActivity
                        .getAutoUpdateSwitch(context), R.drawable.bgs_comm_item_checkbox);
        adapter.addDividerItem();
        adapter.addLinkItem(menuTitles[2], cycleSummary, null, "icon_input_invite",
                2, 2);
        adapter.setOnCheckListener(new ImeUpdateCheckListener(this));
    }
    
}
