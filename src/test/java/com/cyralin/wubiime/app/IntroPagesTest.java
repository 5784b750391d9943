/*
 * Checks that the intro pager marks the dot of the shown page and that a main tab selects its
 * page, comparing dots by the drawable resource each was loaded from.
 */
package com.cyralin.wubiime.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.shurufa.jisu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroPagesTest {

    private static int drawableOf(ImageView dot) {
        // The shadow reports the resource id the drawable was created from, so two dots compare by
        // resource rather than by bitmap.
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void swipingTheIntroMarksTheCurrentDot() {
        StartAnimationActivity activity = Robolectric.setupActivity(StartAnimationActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_activityStart_pages);
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(R.drawable.icon_page_index_now, drawableOf(activity.dot1));
        assertEquals(R.drawable.icon_page_index, drawableOf(activity.dot0));
    }

    @Test
    public void tappingAMainTabShowsItsPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.ll_activityMain_threeTab).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_activityMain_pages);
        // The third tab maps to page index 2 and is marked selected.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(true, activity.findViewById(R.id.ll_activityMain_threeTab).isSelected());
    }
}
