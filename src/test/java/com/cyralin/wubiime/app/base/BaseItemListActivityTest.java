/*
 * Checks that BaseItemListActivity turns a row tap into the tapped item's id. ListPage fills the
 * adapter in loadItems with a head space and two links separated by a divider, and records the id
 * that onItemClick receives.
 */
package com.cyralin.wubiime.app.base;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;

import com.cyralin.wubiime.app.adapter.BaseSettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseItemListActivityTest {

    public static class ListPage extends BaseItemListActivity {
        /**
         * Stays -1 until onItemClick runs.
         */
        int clickedId = -1;

        @Override
        protected void loadItems() {
            adapter.addHeadSpace();
            adapter.addLinkItem("first", null, null, "icon_input_invite", 5, 1);
            adapter.addDividerItem();
            adapter.addLinkItem("second", null, null, "icon_input_invite", 8, 2);
        }

        @Override
        protected void onItemClick(AdapterView parent, View view, BaseSettingItem item, int itemId,
                                   long id) {
            clickedId = itemId;
        }
    }

    @Test
    public void rowTapReportsTheItemId() {
        ListPage page = Robolectric.buildActivity(ListPage.class).setup().get();
        // Position 3 is the second link (head space 0, first link 1, divider 2), so its item id 8
        // must come back, not the position.
        page.listView.performItemClick(null, 3, 3);
        assertEquals(8, page.clickedId);
    }
}
