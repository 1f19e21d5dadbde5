/*
 * Tests the reading screen: each row's texts and fonts, how the stored mani, mood and Scroll
 * settings set row colours and the translation's visibility, play and pause, seeking, pausing for
 * phone calls, and the follow-along that picks a row from the remaining playback time. The tests
 * read and set static state shared with the screen: Navigation.player,
 * ZiyaratFragment.ziyaratIndex and ZiyaratFragment.fab. Each open() calls AppHost.start() again,
 * so settings changed just before it take effect.
 */
package com.example.lham.ashora;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZiyaratFragmentTest {

    private Navigation activity;

    private void open() {
        activity = AppHost.start();
        AppHost.click(activity, R.id.btn_ziyarat);
    }

    private RecyclerView rows() {
        return AppHost.find(activity, R.id.my_recycler_view);
    }

    private View row(int position) {
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int card(View row) {
        return ((CardView) row).getCardBackgroundColor().getDefaultColor();
    }

    private int icon() {
        ImageView play = AppHost.find(activity, R.id.btn_play);
        // getCreatedFromResId gives the drawable resource the play button shows, which is compared
        // with icpause and icactionplay.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /** Seeks the playing recitation to a remaining time, half a second into that second. */
    private void seekToRemaining(int minutes, int seconds) {
        // The position is the duration minus the remaining time minus 500 ms. For example, 3:25
        // gives DURATION_MS − 205500, so the remaining time reads 3:25 wherever it truncates. The
        // 150 ms run gives the updater time to act.
        Navigation.player.seekTo(AppHost.DURATION_MS - (minutes * 60 + seconds) * 1000 - 500);
        AppHost.runFor(150);
    }

    @Test
    public void showsEveryRowWithItsTranslationFontsAndBackground() throws Exception {
        open();
        // There are 71 rows, at positions 0 to 70; 70 is the last row in the final test.
        assertEquals(71, rows().getAdapter().getItemCount());
        View first = row(0);
        assertEquals("النص ١", text(first, R.id.textView1));
        assertEquals("ترجمه ۱", text(first, R.id.textView2));
        TextView arabic = (TextView) first.findViewById(R.id.textView1);
        TextView translation = (TextView) first.findViewById(R.id.textView2);
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        // Sizes are converted back to sp: 22 for the Arabic text and
        // PersianTextFragment.DEFAULT_SIZE for the translation.
        assertEquals(22, arabic.getTextSize() / sp, 0.01);
        assertEquals(PersianTextFragment.DEFAULT_SIZE, translation.getTextSize() / sp, 0.01);
        assertEquals(ZiyaratFragment.titleFont, arabic.getTypeface());
        assertEquals(ZiyaratFragment.bodyFont, translation.getTypeface());

        ImageView background = AppHost.find(activity, R.id.img_bg_ahd);
        // Polls for the background drawable up to 100 times with a 20 ms sleep, so it waits at
        // most about two seconds of real time.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            AppHost.idle();
            Thread.sleep(20);
        }
        assertNotNull(background.getDrawable());
    }

    @Test
    public void eachSettingTakesItsBranchInTheRows() {
        // scroll_off: "ok" hides the translation's view, "nok" shows it; night turns the card black.
        AppHost.setting("mani", "ok");
        AppHost.setting("mood", "night");
        open();
        // The "ok" setting with scroll off hides textView2 entirely, and night mode gives a black
        // card with white Arabic text.
        assertEquals(View.GONE, row(0).findViewById(R.id.textView2).getVisibility());
        assertEquals(Color.BLACK, card(row(0)));
        assertEquals(Color.WHITE, ((TextView) row(0).findViewById(R.id.textView1)).getCurrentTextColor());

        AppHost.setting("mani", "nok");
        AppHost.setting("mood", "day");
        open();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.textView2).getVisibility());
        assertEquals(Color.parseColor("#B4FFFFFF"), card(row(0)));

        // scroll_on: "ok" empties the translation, and the row being recited is marked.
        AppHost.setting("Scroll", "scroll_on");
        AppHost.setting("mani", "ok");
        // Set before open so that row 1 is the marked row in this layout.
        ZiyaratFragment.ziyaratIndex = 1;
        open();
        assertEquals("", text(row(0), R.id.textView2));
        // In day mode the marked row is #D0B2C992 and the other rows are #B4FFFFFF. In night mode
        // the marked row is black and the others are #DE646463.
        assertEquals(Color.parseColor("#D0B2C992"), card(row(1)));
        assertEquals(Color.parseColor("#B4FFFFFF"), card(row(0)));

        AppHost.setting("mood", "night");
        open();
        assertEquals(Color.BLACK, card(row(1)));
        assertEquals(Color.parseColor("#DE646463"), card(row(0)));
    }

    @Test
    public void playPausesSeeksAndFollowsTheRemainingTime() {
        open();
        AppHost.click(activity, R.id.btn_play);
        assertTrue(Navigation.player.isPlaying());
        assertEquals(R.drawable.icpause, icon());

        // After 2 s the seek bar's max is the duration and its progress follows the player within
        // 100 ms. The remaining-time text has no zero padding and ends with a space.
        AppHost.runFor(2000);
        SeekBar seekBar = AppHost.find(activity, R.id.seekbar);
        assertEquals(AppHost.DURATION_MS, seekBar.getMax());
        assertEquals(Navigation.player.getCurrentPosition(), seekBar.getProgress(), 100);
        assertEquals("16 : 58 ", ((TextView) AppHost.find(activity, R.id.songDuration)).getText().toString());

        // A drag seeks the player; the updater's own progress doesn't.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 599000, true);
        AppHost.runFor(150);
        assertEquals(599000, Navigation.player.getCurrentPosition(), 200);
        assertEquals("7 : 0 ", ((TextView) AppHost.find(activity, R.id.songDuration)).getText().toString());

        AppHost.click(activity, R.id.btn_play);
        assertFalse(Navigation.player.isPlaying());
        assertEquals(R.drawable.icactionplay, icon());

        // Ringing and an active call each pause the playback.
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // For each state: play, set the call state, idle, expect a pause and the play icon, then
        // go back to idle so the next round can start playing.
        for (int state : new int[]{TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
            AppHost.click(activity, R.id.btn_play);
            assertTrue(Navigation.player.isPlaying());
            shadowOf(telephony).setCallState(state);
            AppHost.idle();
            assertFalse(Navigation.player.isPlaying());
            assertEquals(R.drawable.icactionplay, icon());
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        }

        // Once the screen is left, its updater no longer moves the old seek bar.
        AppHost.click(activity, R.id.btn_play);
        // seekBar still refers to the view that was just left, whose progress must stay fixed for
        // 1 s while playback continues.
        AppHost.back(activity);
        int left = seekBar.getProgress();
        AppHost.runFor(1000);
        assertTrue(Navigation.player.isPlaying());
        assertEquals(left, seekBar.getProgress());
    }

    @Test
    public void followAlongScrollsTheRecitedRowToTheTopAndMarksIt() {
        AppHost.setting("Scroll", "scroll_on");
        open();
        AppHost.click(activity, R.id.btn_play);
        // A remaining time of 3:25 scrolls row 56 to the top, marks it and shows fab. A remaining
        // time of 6:10 later brings row 44 to the top and hides fab.
        seekToRemaining(3, 25);
        AppHost.runFor(3000);
        assertEquals(56, ZiyaratFragment.ziyaratIndex);
        LinearLayoutManager layout = (LinearLayoutManager) rows().getLayoutManager();
        assertEquals(56, layout.findFirstCompletelyVisibleItemPosition());
        assertEquals(0, row(56).getTop());
        assertEquals(Color.parseColor("#D0B2C992"), card(row(56)));
        assertEquals(Color.parseColor("#B4FFFFFF"), card(row(57)));
        assertEquals(View.VISIBLE, ZiyaratFragment.fab.getVisibility());

        seekToRemaining(6, 10);
        AppHost.runFor(3000);
        assertEquals(44, layout.findFirstCompletelyVisibleItemPosition());
        assertEquals(View.GONE, ZiyaratFragment.fab.getVisibility());
    }

    @Test
    public void theRowPickedForEachRemainingTime() {
        AppHost.setting("Scroll", "scroll_on");
        open();
        AppHost.click(activity, R.id.btn_play);
        // Each triple is remaining minutes, remaining seconds and the expected row. Order matters,
        // because an entry that matches no threshold keeps the previous row; for example, 16:55
        // right after 15:52 stays at 5.
        int[][] remainingAndRow = {
                {16, 48, 0}, {16, 40, 0}, {16, 39, 1}, {16, 22, 3}, {15, 52, 5},
                // Above 16:48, and in 4:01 to 4:08, no threshold matches and the row stays.
                {16, 55, 5}, {10, 2, 28}, {4, 9, 52}, {4, 1, 52}, {4, 0, 53}, {3, 6, 59}, {0, 13, 70}};
        for (int[] expected : remainingAndRow) {
            seekToRemaining(expected[0], expected[1]);
            // The "m:s" message names the entry that failed.
            assertEquals(expected[0] + ":" + expected[1], expected[2], ZiyaratFragment.ziyaratIndex);
        }
    }
}
