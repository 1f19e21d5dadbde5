/*
 * Exercises counting through the launcher: the settings are stored first, then the app starts and
 * the ziyarat screen opens. Completions come from seeking the player near its end and running the
 * looper past it. After each completion the test checks the read and remaining counts in
 * "save_setting", along with the snackbar, dialog or toast shown. The last test works the salam
 * and laan counter dialog opened from the floating button.
 */
package com.example.lham.ashora;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CountingTest {

    private Navigation activity;

    /**
     * Stored before start so the screen reads them when it is created; the read count is reset to
     * "0" so each test counts from zero.
     */
    private void openWithCounting(String mode, String remaining) {
        AppHost.setting("save_checking_shomarande", "on");
        AppHost.setting("entekhab_checkbox", mode);
        AppHost.setting("tedad_baghimande", remaining);
        AppHost.setting("tedad_khandeshode", "0");
        activity = AppHost.start();
        AppHost.click(activity, R.id.btn_ziyarat);
    }

    /**
     * Gives null for a key that was never written, so a check can tell "never written" apart from
     * "0".
     */
    private static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("save_setting", 0).getString(key, null);
    }

    /** Plays from half a second before the end, through the completion. */
    private void playToTheEnd() {
        AppHost.click(activity, R.id.btn_play);
        // Seeks to 500 ms before the end of the 17-minute length that AppHost registers;
        // runFor(1000) then takes the clock past the end, giving one completion per call.
        Navigation.player.seekTo(AppHost.DURATION_MS - 500);
        AppHost.runFor(1000);
    }

    private String snackbar() {
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppHost.idle();
    }

    private static void touch(Dialog dialog, int id) {
        // Sends a bare ACTION_DOWN at (0, 0), for views that act on touch rather than on click.
        dialog.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.idle();
    }

    @Test
    public void automaticCountingCountsEachCompletionAndEndsAtZero() {
        // Remaining "2": the first completion gives 1 read and 1 remaining; the second brings
        // remaining to 0, shows the end message and turns counting off.
        openWithCounting("shomaresh_khodkar", "2");
        playToTheEnd();
        assertEquals("1", stored("tedad_khandeshode"));
        assertEquals("1", stored("tedad_baghimande"));
        assertEquals("به تعداد ختم های خوانده شده افزوده شد.", snackbar());

        playToTheEnd();
        assertEquals("0", stored("tedad_baghimande"));
        assertEquals("ختم شما به پایان رسید . التماس دعا", snackbar());
        assertEquals("off", stored("save_checking_shomarande"));

        // Counting is off now: a further completion counts nothing.
        playToTheEnd();
        assertEquals("2", stored("tedad_khandeshode"));
    }

    @Test
    public void manualCountingAsksAndCountsOnlyOnYes() {
        openWithCounting("shomaresh_dasti", "5");
        playToTheEnd();
        // In manual mode each completion asks yes or no: no leaves the counts as they are, and yes
        // adds one to read and takes one from remaining, 5 to 4.
        click(ShadowDialog.getLatestDialog(), R.id.btn_no);
        assertEquals("0", stored("tedad_khandeshode"));

        playToTheEnd();
        click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        assertEquals("1", stored("tedad_khandeshode"));
        assertEquals("4", stored("tedad_baghimande"));
    }

    @Test
    public void theLastRowsButtonCountsWhenCountingByButton() {
        // In button mode the completion itself counts nothing; only the button on the last row,
        // position 70, does.
        openWithCounting("shomaresh_dont_song", "1");
        playToTheEnd();
        assertEquals("0", stored("tedad_khandeshode"));

        RecyclerView rows = AppHost.find(activity, R.id.my_recycler_view);
        // Scrolling and then running the looper lays out rows 69 and 70 so their holders exist;
        // row 69's button is hidden.
        rows.scrollToPosition(70);
        AppHost.runFor(100);
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(69).itemView.findViewById(R.id.button2).getVisibility());
        View button = rows.findViewHolderForAdapterPosition(70).itemView.findViewById(R.id.button2);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Remaining goes from 1 to 0, so counting ends with a toast, counting is turned off and
        // the button is disabled.
        button.performClick();
        assertEquals("1", stored("tedad_khandeshode"));
        assertEquals("0", stored("tedad_baghimande"));
        assertEquals("ختم شما به پایان رسید . التماس دعا", ShadowToast.getTextOfLatestToast());
        assertEquals("off", stored("save_checking_shomarande"));
        assertFalse(button.isEnabled());
    }

    @Test
    public void salamAndLaanCountWithinTheirLimitsAndResetOneAtATime() {
        // With scrolling off, the list does not follow playback, so the scroll by hand stays where
        // it is put.
        AppHost.setting("Scroll", "scroll_off");
        activity = AppHost.start();
        // Stored with putInt after start but before the screen opens, because these counters are
        // ints, unlike the string settings.
        activity.getSharedPreferences("save_setting", 0).edit().putInt("shomareshgar_salam", 99).commit();
        AppHost.click(activity, R.id.btn_ziyarat);
        AppHost.click(activity, R.id.btn_play);
        RecyclerView rows = AppHost.find(activity, R.id.my_recycler_view);
        // Scrolled by hand to rows 57 to 60.
        rows.scrollBy(0, rows.getChildAt(0).getHeight() * 57);
        AppHost.idle();
        assertEquals(View.VISIBLE, ZiyaratFragment.fab.getVisibility());

        AppHost.click(activity, R.id.fab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(Navigation.player.isPlaying());
        TextView count = (TextView) dialog.findViewById(R.id.txt_tedad);
        TextView matn = (TextView) dialog.findViewById(R.id.txt_matn);
        assertEquals("متن سلام", matn.getText().toString());
        assertEquals("99", count.getText().toString());
        click(dialog, R.id.img_add);
        // From 99, one add gives 100 and the next shows the end text instead of 101; a subtract
        // while the end text shows still leaves 100 stored.
        assertEquals("100", count.getText().toString());
        click(dialog, R.id.img_add);
        assertEquals("پایان", count.getText().toString());
        click(dialog, R.id.img_kam);
        assertEquals(100, activity.getSharedPreferences("save_setting", 0).getInt("shomareshgar_salam", 0));

        click(dialog, R.id.sad_laan);
        assertEquals("متن لعن", matn.getText().toString());
        click(dialog, R.id.img_kam);
        // Laan starts at 0 and subtracting keeps it at 0; two adds and one subtract give 1.
        assertEquals("0", count.getText().toString());
        click(dialog, R.id.img_add);
        click(dialog, R.id.img_add);
        click(dialog, R.id.img_kam);
        assertEquals("1", count.getText().toString());

        // Refresh asks for confirmation: no keeps laan at 1, and yes resets laan alone to 0 while
        // salam stays at 100.
        touch(dialog, R.id.img_refresh);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm, R.id.btn_no);
        assertEquals(1, activity.getSharedPreferences("save_setting", 0).getInt("shomareshgar_laan", -1));
        touch(dialog, R.id.img_refresh);
        click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
        assertEquals("0", count.getText().toString());
        assertEquals(0, activity.getSharedPreferences("save_setting", 0).getInt("shomareshgar_laan", -1));
        assertEquals(100, activity.getSharedPreferences("save_setting", 0).getInt("shomareshgar_salam", 0));

        click(dialog, R.id.sad_salam);
        // Switching back to salam shows the end text again, because its stored 100 is at its
        // limit.
        assertEquals("پایان", count.getText().toString());
        touch(dialog, R.id.img_exit);
        assertFalse(dialog.isShowing());
    }
}
