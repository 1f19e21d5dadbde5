/*
 * Checks screen switching in the launcher. Start shows the menu titled with the app name, each of
 * the five menu buttons replaces container_body with its screen, back returns to the menu, and
 * back on the menu finishes the activity.
 */
package com.example.lham.ashora;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * The fragment that the last replace put into container_body.
     */
    private static Fragment shown(Navigation activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    @Test
    public void startsOnTheMenuAndEachButtonOpensItsScreenAndBackReturns() {
        Navigation activity = AppHost.start();
        assertTrue(shown(activity) instanceof menu_fragment);
        assertEquals("زیارت عاشورا", Navigation.titleView.getText().toString());

        int[] buttons = {R.id.btn_ziyarat, R.id.btn_settings, R.id.btn_zekr, R.id.btn_idea, R.id.btn_welcome};
        Class<?>[] screens = {ZiyaratFragment.class, DoaFragment.class, ZekrFragment.class,
                SendIdeaFragment.class, WelcomeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            AppHost.click(activity, buttons[i]);
            // The simple class name is the message, so a failure names the screen.
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(activity)));
            AppHost.back(activity);
            assertTrue(shown(activity) instanceof menu_fragment);
        }
        // Called directly because isFinishing is set without running the looper.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
