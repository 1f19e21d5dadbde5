/*
 * Moves through the welcome slides with the next and skip buttons and with a fake swipe, checking
 * after each move which pager page is current and that the six dots are coloured for it. Next
 * stops at the last page (5), and skip goes back one page and stays at 0 on the first, as the
 * assertions trace.
 */
package com.example.lham.ashora;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private Navigation activity;

    /**
     * Reads the current pager item, which is 0 for the first slide.
     */
    private int page() {
        return ((ViewPager) AppHost.find(activity, R.id.view_pager)).getCurrentItem();
    }

    /** Each dot has the current page's inactive colour, but the current one its active colour. */
    private void assertDotsMark(int current) {
        LinearLayout dots = AppHost.find(activity, R.id.layoutDots);
        int[] active = activity.getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = activity.getResources().getIntArray(R.array.array_dot_inactive);
        assertEquals(6, dots.getChildCount());
        for (int i = 0; i < 6; i++) {
            // Both colour arrays are indexed by the current page; for example, on page 2 dot 2 has
            // active[2] and every other dot has inactive[2].
            int expected = i == current ? active[current] : inactive[current];
            assertEquals("dot " + i + " on page " + current, expected, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
    }

    @Test
    public void buttonsAndASwipeMoveThroughTheSlidesWithTheDotsFollowing() {
        activity = AppHost.start();
        AppHost.click(activity, R.id.btn_welcome);
        assertEquals(0, page());
        assertDotsMark(0);
        AppHost.click(activity, R.id.btn_skip);
        assertEquals(0, page());

        // A swipe to the next slide.
        ViewPager pager = AppHost.find(activity, R.id.view_pager);
        // Eight drags of a tenth of the width each move the pager 80% of a page to the left, with
        // 16 ms run between frames, so it settles on page 1.
        pager.beginFakeDrag();
        for (int step = 0; step < 8; step++) {
            pager.fakeDragBy(-pager.getWidth() / 10f);
            AppHost.runFor(16);
        }
        pager.endFakeDrag();
        AppHost.idle();
        assertEquals(1, page());
        assertDotsMark(1);

        for (int i = 2; i < 6; i++) {
            AppHost.click(activity, R.id.btn_next);
            assertEquals(i, page());
            assertDotsMark(i);
        }
        // Next on the last page leaves the pager on page 5.
        AppHost.click(activity, R.id.btn_next);
        assertEquals(5, page());

        // Skip from page 5 goes back to page 4.
        AppHost.click(activity, R.id.btn_skip);
        assertEquals(4, page());
        assertDotsMark(4);
    }
}
