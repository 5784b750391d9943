/*
 * Builds the input settings list. loadItems calls initData, which loads the label and value arrays
 * and turns the stored predict mode, the cloud flags and the input mode into three summary
 * strings, then adds seven rows with ids 0 to 6. Clicks either open sub-screens or show
 * single-choice dialogs whose listeners receive this activity; check toggles go to
 * ImeSettingCheckListener. onResume recomputes the cloud and input-mode summaries and rewrites
 * rows 0 and 2, so values changed while the screen was away are shown again. predictMode is a
 * public static copy of the stored predict mode, refreshed each time initData runs.
 */
package com.cyralin.wubiime.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.base.BaseItemListActivity;
import com.cyralin.wubiime.ime.pref.SundriesPreference;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.pref.ImeModePreference;

public class ImeSettingActivity extends BaseItemListActivity
{
    ImeSettings imeConfig;
    String[] predictValues;
    String[] predictLabels;
    String[] inputModeLabels;
    String[] inputModeValues;
    String[] menuTitles;
    /**
     * Shared across all instances; set from storage by initData.
     */
    public static int predictMode;
    
    
    private String predictSummary;
    private String cloudSummary;
    private String inputModeSummary;
    
    private SundriesPreference inputModeSetting;
    
    
    /**
     * If value equals predictValues[k], the summary becomes predictLabels[k]; for example, a match
     * at index 2 shows predictLabels[2]. When nothing matches, the previous summary stays, which
     * is null on the first call.
     */
    private void updatePredictSummary(String value)
    {
        if (value == null || predictValues == null || predictLabels == null)
        {
            return;
        }
        for (int i = 0; i < predictValues.length; i++)
        {
            if (value.equals(predictValues[i]))
            {
                if (i < predictLabels.length)
                {
                    predictSummary = predictLabels[i];
                }
                break;
            };
        }
    }
    
    /**
     * Package-visible, so the input-mode dialog listener can store the chosen mode.
     */
    void saveInputMode(int inputMode)
    {
        SettingActivity.setInputMode(context, inputMode);
    }
    
    private void initData()
    {
        inputModeSetting = SundriesPreference.getInstance(context);
        menuTitles = context.getResources().getStringArray(R.array.ime_input_menu);
        setTitleText(context.getString(R.string.input_set_title));
        initTitleBar();
        imeConfig = ImeSettings.getInstance(context);
        predictValues = context.getResources().getStringArray(R.array.chinese_predict_value);
        predictLabels = context.getResources().getStringArray(R.array.chinese_predict_menu);
        inputModeLabels = context.getResources().getStringArray(R.array.ime_input_mode_menu);
        inputModeValues = context.getResources().getStringArray(R.array.ime_input_mode_value);
        // The stored mode is an int, but the value array holds strings, so it is converted with +
        // "" before the lookup.
        predictMode = SettingActivity.getPredictMode(context);
        updatePredictSummary(predictMode + "");
        refreshCloudSummary();
        refreshInputModeSummary();
        
        
    }
    
    private void showPredictDialog()
    {
        int value = SettingActivity.getPredictMode(context);
        // falls back to the stored value itself when it is not in the value list
        int checkedItem = value;
        for (int i = 0; i < predictValues.length; i++)
        {
            if ((value + "").equals(predictValues[i]))
            {
                checkedItem = i;
                break;
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(context.getString(R.string.set_title_predict_mode));
        builder.setSingleChoiceItems(predictLabels, checkedItem, new ImeSettingChoiceListener(this));
        builder.create();
        builder.show();
    }
    
    private void showInputModeDialog()
    {
        int checkedItem = currentInputMode();
        
        
        // The tip flag is cleared and row 2's unread mark is refreshed at once, so opening this
        // dialog counts as having seen the tip.
        inputModeSetting.setInputModeTip(false);
        refreshInputModeTip();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(context.getString(R.string.set_title_input_mode));
        builder.setSingleChoiceItems(inputModeLabels, checkedItem, new ImeSettingDialogClickListener(
                this));
        builder.create();
        builder.show();
    }
    
    /**
     * The checks run in a fixed order. The "all" flag wins and gives index 2. Cloud plus Wi-Fi
     * gives index 3 and must be tested before either flag alone. Wi-Fi alone gives 0, cloud alone
     * gives 1, and neither gives 4. The settings singleton is fetched again on every call, and the
     * method always returns true.
     */
    private boolean refreshCloudSummary()
    {
        imeConfig = ImeSettings.getInstance(context);
        String[] cloudSum = context.getResources().getStringArray(R.array.cloudInput_set);
        if (imeConfig.isCloudInputAll())
        {
            cloudSummary = cloudSum[2];
        }
        else if (imeConfig.isCloudInput() && imeConfig.isCloudInputWifi())
        {
            cloudSummary = cloudSum[3];
        }
        else if (imeConfig.isCloudInputWifi())
        {
            cloudSummary = cloudSum[0];
        }
        else if (imeConfig.isCloudInput())
        {
            cloudSummary = cloudSum[1];
        }
        else
        {
            cloudSummary = cloudSum[4];
        }
        return true;
    }
    
    /**
     * Returns an index into inputModeLabels. It is 2 when the stored last Chinese mode equals that
     * constant; otherwise it is 0 when wubi-pinyin mixing is on and 1 when it is off. The same
     * index serves as the dialog's checked item and as the summary.
     */
    private int currentInputMode()
    {
        if (ImeModePreference.getInstance(context).getChineseLastImeMode() == 637534208)
        {
            return 2;
        }
        return SettingActivity.getWubiPinyinMix(context) ? 0
            : 1;
    }
    
    
    
    private void refreshInputModeSummary()
    {
        int checkedItem = currentInputMode();
        // Requires inputModeLabels to hold at least three entries, since currentInputMode can
        // return 2.
        inputModeSummary = inputModeLabels[checkedItem];
    }
    
    private void refreshInputModeTip()
    {
        // Row 2's unread mark follows the stored tip flag, so it disappears once
        // showInputModeDialog clears the flag.
        if (inputModeSetting.isInputModeTip())
        {
            adapter.setItemUnread(2, true);
        }
        else
        {
            adapter.setItemUnread(2, false);
        }
    }
    
    @Override
    protected void onItemClick(AdapterView adapter, View view, BaseSettingItem item, int itemId,
            long id)
    {
        // Ids 3 and 4 are check rows and have no click action here; their toggles reach the check
        // listener.
        switch (itemId)
        {
            case 0:// 云输入
                openActivity(CloudImeSeetingActivity.class);
                break;
            case 1:// 拼音预测
                showPredictDialog();
                break;
            case 2:// 输入模式
                showInputModeDialog();
                break;
            case 5:// 高级设定
                openActivity(ImeDvancedSettingActivity.class);
                break;
            case 6:// 自定义词条
                openActivity(ImeCustomLeixconActivity.class);
                break;
            default:
                break;
        }
    }
    
    
    @Override
    protected void loadItems()
    {
        initData();
        // Row ids 0 to 6 must stay in step with the onItemClick cases and with the indices used by
        // setItemText and setItemUnread.
        adapter.addHeadSpace();
        adapter.addLinkItem(menuTitles[0], cloudSummary, null, "icon_input_invite", 0,
                1);
        adapter.addDividerItem();
        adapter.addLinkItem(menuTitles[1], predictSummary, null, "icon_input_invite", 1,
                3);
        adapter.addDividerItem();
        adapter.addLinkItem(menuTitles[2], inputModeSummary, null, "icon_input_invite", 2,
                3);
        adapter.addDividerItem();
        adapter.addCheckItem(menuTitles[3], null, null, "icon_input_invite",
                3, 3,
                SettingActivity.getSpaceSelectPredict(context), R.drawable.bgs_comm_item_checkbox);
        adapter.addDividerItem();
        adapter.addCheckItem(menuTitles[4], null, null, "ic_comm_complex",
                4, 2,
                SettingActivity.getComplexFont(context), R.drawable.bgs_comm_item_checkbox);
        adapter.addHeadSpace();
        adapter.addLinkItem(menuTitles[5], context.getString(R.string.advanced_set_summary), null,
                "ic_comm_advanced", 5,
                1);
        adapter.addDividerItem();
        adapter.addLinkItem(menuTitles[6], context.getString(R.string.self_phrase_summary), null,
                "icon_input_invite", 6, 2);
        adapter.setOnCheckListener(new ImeSettingCheckListener(this));
        // Runs after the rows exist, because it marks row 2.
        refreshInputModeTip();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Both summaries are re-read from storage on every resume, so a change made on the cloud
        // screen appears when the user comes back.
        refreshCloudSummary();
        refreshInputModeSummary();
        adapter.setItemText(0, menuTitles[0], cloudSummary, null);
        adapter.setItemText(2, menuTitles[2], inputModeSummary, null);
    }
    
    
}
