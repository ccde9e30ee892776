/*
 * Checks the guide screen under Robolectric. It expects three pages and three indicator dots with
 * the first dot selected. After LaunchExample's helper taps through to the last page, it expects
 * the third dot selected, the guide finishing and MainActivity started.
 */
package com.solnovel.packh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.solnovel.packh5.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void pagesFollowTheDotsAndTheLastPageOpensTheGame() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(MResource.getIdByName(activity, "R.id.vp_guide"));
        LinearLayout dots = activity.findViewById(MResource.getIdByName(activity, "R.id.ll_indicator"));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // The helper jumps to the last page and clicks it, the same step the launch run takes.
        LaunchExample.tapLastGuidePage(activity);
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(2).isSelected());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
