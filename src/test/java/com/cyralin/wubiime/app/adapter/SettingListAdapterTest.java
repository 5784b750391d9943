/*
 * Builds a SettingListAdapter with a head space, a link row, a divider and a check row, then
 * inflates the rows through getView against a plain ListView. It checks that the link row shows
 * its title and summary and hides its checkbox. A tap on the check row's box must report the item
 * id and the box itself to the CheckBoxCallback. A check-row view recycled for the link row must
 * no longer be clickable.
 */
package com.cyralin.wubiime.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralin.wubiime.app.callback.CheckBoxCallback;
import com.shurufa.jisu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * checkedId and checkedBox hold the callback's last report, and -1 means the callback never
     * fired.
     */
    private int checkedId = -1;
    private CheckBox checkedBox;

    @Test
    public void buildsRowsAndReportsABoxTap() {
        SettingListAdapter adapter = new SettingListAdapter(context);
        adapter.addHeadSpace();
        adapter.addLinkItem("Link", "summary", null, "icon_input_invite", 7, 1);
        adapter.addDividerItem();
        // Item id 9 is what the callback must report, while this row sits at position 3, after the
        // head space, the link and the divider.
        adapter.addCheckItem("Box", null, null, "icon_input_invite", 9, 2, false,
                R.drawable.bgs_comm_item_checkbox);
        adapter.setOnCheckListener(new CheckBoxCallback() {
            @Override
            public void onBoxChecked(int itemId, CheckBox box) {
                checkedId = itemId;
                checkedBox = box;
            }
        });
        // The head space and the divider count as rows, so two real items give 4 entries.
        assertEquals(4, adapter.getCount());
        ListView parent = new ListView(context);

        View link = adapter.getView(1, null, parent);
        assertEquals("Link", ((TextView) link.findViewById(R.id.setting_item_title)).getText());
        assertEquals("summary", ((TextView) link.findViewById(R.id.setting_item_cue0)).getText());
        assertEquals(View.GONE, link.findViewById(R.id.setting_select).getVisibility());

        View row = adapter.getView(3, null, parent);
        CheckBox box = (CheckBox) row.findViewById(R.id.setting_select);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        assertEquals(9, checkedId);
        assertSame(box, checkedBox);
        assertTrue(box.isChecked());

        // The check row's view reused for the link row no longer swallows the row tap.
        assertTrue(row.isClickable());
        // The check row's view is passed back as convertView for position 1. If the row view
        // stayed clickable, it would take the tap itself and the ListView's item click would never
        // fire.
        assertFalse(adapter.getView(1, row, parent).isClickable());
    }
}
