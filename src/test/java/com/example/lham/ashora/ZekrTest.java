/*
 * Tests the zekr counter screen. open writes a starting count under a key in the "your_prefs"
 * preferences and then opens the screen. choose picks a zekr in the spinner, and touch sends one
 * touch-down to the number area. The tests then check the shown number, the title and the stored
 * counts. All helpers use the activity that open starts, so open has to run first.
 */
package com.example.lham.ashora;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZekrTest {

    private Navigation activity;

    private void open(String key, int count) {
        activity = AppHost.start();
        // commit writes the count synchronously before btn_zekr is clicked, so the screen reads
        // the preset value.
        activity.getSharedPreferences("your_prefs", Context.MODE_PRIVATE).edit().putInt(key, count).commit();
        AppHost.click(activity, R.id.btn_zekr);
    }

    private void choose(int position) {
        ((Spinner) AppHost.find(activity, R.id.spinner)).setSelection(position);
        // Idling lets the spinner's selection listener run before the next step.
        AppHost.idle();
    }

    private void touch() {
        // Only an ACTION_DOWN is sent, and each call adds one to the count.
        AppHost.find(activity, R.id.relativeLayout_number)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private String shown() {
        return ((TextView) AppHost.find(activity, R.id.txt_v_z1)).getText().toString();
    }

    private String title() {
        return ((TextView) AppHost.find(activity, R.id.text_view_zekrname)).getText().toString();
    }

    private int stored(String key) {
        // Gives -1 when the key was never stored.
        return activity.getSharedPreferences("your_prefs", Context.MODE_PRIVATE).getInt(key, -1);
    }

    @Test
    public void opensOnTodaysZekrAndCountsEachTouch() {
        String[] keys = {"salavat", "shanbe", "yekshanbe", "doshanbe", "seshanbe", "charshanbe", "panjshanbe", "jome"};
        // Saturday opens the first day's zekr, Sunday the second, and so on to Friday, the seventh.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1;
        open(keys[today], 41);
        assertEquals(today, ((Spinner) AppHost.find(activity, R.id.spinner)).getSelectedItemPosition());
        assertEquals("41", shown());

        ((CheckBox) AppHost.find(activity, R.id.checkBox1)).setChecked(true);
        // With checkBox1 checked, a touch counts 41 to 42, stores 42, vibrates for 100 ms and
        // stores "checkbox" as true.
        touch();
        assertEquals("42", shown());
        assertEquals(42, stored(keys[today]));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertTrue(activity.getSharedPreferences("your_prefs", Context.MODE_PRIVATE).getBoolean("checkbox", false));

        // Position 0 is the "salavat" entry, which has no stored count in this test, so it shows
        // 0.
        choose(0);
        assertEquals("\u0627\u064e\u0644\u0644\u0651\u0647\u064f\u0645\u0651\u064e \u0635\u064e\u0644\u0651\u0650 \u0639\u064e\u0644\u06cc \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0648\u064e \u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d", title());
        assertEquals("0", shown());
    }

    @Test
    public void dailyZekrsEndAtOneHundredAndSalavatAndEsteghfarGoOn() {
        open("shanbe", 100);
        activity.getSharedPreferences("your_prefs", Context.MODE_PRIVATE).edit().putInt("salavat", 100).putInt("esteghfar", 100).commit();
        // On a daily zekr at 100, one more touch shows the completion text and stores 0. Salavat
        // (position 0) and esteghfar (position 9) go on past 100 to 101.
        choose(1);
        touch();
        assertEquals("قبول باشه.", shown());
        assertEquals(0, stored("shanbe"));

        choose(0);
        touch();
        assertEquals("101", shown());
        choose(9);
        touch();
        assertEquals(101, stored("esteghfar"));
    }

    @Test
    public void theTasbihMovesThroughItsThreePhrasesAt34And33And33() {
        // Position 8 at 33: the first touch shows 34, and the next one restarts at 1 with the
        // second phrase. After 33 more touches the third phrase shows, and after 33 more the
        // completion text shows and 1 is stored.
        open("hazratezahra", 33);
        choose(8);
        touch();
        assertEquals("34", shown());
        touch();
        assertEquals("1", shown());
        assertEquals("\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f\u0644\u0650\u0644\u064e\u0651\u0647", title());
        for (int i = 0; i < 33; i++) {
            touch();
        }
        assertEquals("\u0633\u064f\u0628\u0652\u062d\u0627\u0646\u064e \u0627\u0644\u0644\u0651\u0647", title());
        for (int i = 0; i < 33; i++) {
            touch();
        }
        assertEquals("قبول باشه.", shown());
        assertEquals("\u0627\u064e\u0644\u0644\u0651\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631", title());
        assertEquals(1, stored("hazratezahra"));
    }

    @Test
    public void theZeroImageResetsOnlyTheCurrentZekrAfterConfirming() {
        // Storing 5 for salavat lets the test check that the reset leaves every other key alone.
        open("jome", 12);
        activity.getSharedPreferences("your_prefs", Context.MODE_PRIVATE).edit().putInt("salavat", 5).commit();
        choose(7);
        AppHost.click(activity, R.id.Img_btn_zero);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // declineButton2 closes the dialog and keeps the count, while declineButton1 resets only
        // the selected zekr.
        dialog.findViewById(R.id.declineButton2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(12, stored("jome"));

        AppHost.click(activity, R.id.Img_btn_zero);
        ShadowDialog.getLatestDialog().findViewById(R.id.declineButton1).performClick();
        assertEquals("0", shown());
        assertEquals(0, stored("jome"));
        assertEquals(5, stored("salavat"));
    }
}
