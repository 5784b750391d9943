/*
 * Shows the lexicon settings list as four link rows with item ids 0 to 3. Rows 1 and 2 open
 * download screens only while a network is available and otherwise show a no-network message. Row
 * 3 asks for confirmation in an AlertDialog whose buttons are bound to helper listeners built
 * around this activity; clearLexicon, which is package-visible, shows a progress message and runs
 * ImeLexiconClearRunnable on a new thread. The handler field is also built with this activity, for
 * package helpers to use. Any confirmation dialog still held is cancelled in onDestroy.
 */
package com.cyralin.wubiime.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.base.BaseItemListActivity;
import com.cyralin.wubiime.app.lexicon.CityListActivity;
import com.cyralin.wubiime.app.lexicon.CommonLexiconActivity;

public class ImeLexiconSettingActivity extends BaseItemListActivity
{
    private final int lexiconMode = 2;
    private Dialog dialog;
    
    /**
     * The dialog is kept in a field so onDestroy can cancel it. Its window type is set explicitly
     * to TYPE_APPLICATION before it is shown.
     */
    private void showClearConfirm(int which)
    {
        String title = context.getString(R.string.preference_key_clear_lexicon_title);
        String content = context.getString(R.string.clear_lexicon_conext);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.yes, new ImeLexiconClearConfirmListener(this));
        builder.setNegativeButton(R.string.no, new ImeLexiconDismissListener(this));
        dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.show();
    }
    
    /**
     * The progress message is shown on the calling thread, then the clearing work runs on a
     * separate thread so the list screen is not blocked while it runs.
     */
    final void clearLexicon()
    {
        showProgress(getString(R.string.clearing));
        new Thread(new ImeLexiconClearRunnable(this)).start();
    }
    
    @Override
    protected void onItemClick(AdapterView adapter, View view, BaseSettingItem item, int itemId,
            long id)
    {
        // Each case matches the item id passed as the fifth argument to addLinkItem in loadItems.
        switch (itemId)
        {
            case 0:
                openActivity(ImeContansSettingActivity.class);
                break;
            case 1:
                // Network availability is checked at click time, so the result reflects the
                // connection when the row is tapped.
                if (ImeUtils.isNetworkAvailable(context))
                {
                    openActivity(CommonLexiconActivity.class);
                }
                else
                {
                    showMessage(context.getResources().getString(R.string.noNet_prompt));
                }
                break;
            case 2:
                if (ImeUtils.isNetworkAvailable(context))
                {
                    openActivity(CityListActivity.class);
                }
                else
                {
                    showMessage(context.getResources().getString(R.string.noNet_prompt));
                }
                break;
            case 3:
                showClearConfirm(lexiconMode);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void loadItems()
    {
        setTitleText(context.getString(R.string.lexicon_title));
        initTitleBar();
        String[] titles = context.getResources().getStringArray(R.array.ime_lexicon_menu);
        adapter.addHeadSpace();
        adapter.addLinkItem(titles[0], null, null, "ic_comm_contans",
                0, 1);
        adapter.addDividerItem();
        adapter.addLinkItem(titles[1], null, null, "ic_comm_download",
                1, 3);
        adapter.addDividerItem();
        adapter.addLinkItem(titles[2], null, null, "ic_comm_city",
                2, 3);
        adapter.addDividerItem();
        adapter.addLinkItem(titles[3], context.getString(R.string.preference_key_clear_lexicon_summary),
                null, "ic_comm_clear", 3,
                2);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (dialog != null)
        {
            dialog.cancel();
            dialog = null;
        }
    }
    
    /**
     * Created as a field initializer, so it exists from construction, before any lifecycle method
     * runs.
     */
    Handler handler = new ImeLexiconSettingHandler(this);
}
