package com.example.lham.ashora;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: what a device's decoder would tell of the recitation audio, then
 * the launcher activity, built and shown.
 */
public final class AppHost {

    /** The length of the recitation that the follow-along rows are timed against. */
    public static final int DURATION_MS = 17 * 60 * 1000;

    private AppHost() {
    }

    public static Navigation start() {
        Navigation.player = null;
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.example.lham.ashora/" + R.raw.ziyarat),
                new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        Navigation activity = Robolectric.buildActivity(Navigation.class).setup().get();
        idle();
        return activity;
    }

    /** Taps a view and runs what the tap posted. */
    public static void click(Navigation activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses back and runs what it posted. */
    public static void back(Navigation activity) {
        activity.onBackPressed();
        idle();
    }

    /** Stores a setting as the settings screen would, before or during a run. */
    public static void setting(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("save_setting", 0).edit().putString(key, value).commit();
    }

    /**
     * Runs the main looper's tasks one by one for the given time of the clock; unlike idleFor, the
     * animation frames that a scroll posts don't carry the clock past it.
     */
    public static void runFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long next = looper.getNextScheduledTaskTime().toMillis(); next > 0 && next <= end;
                next = looper.getNextScheduledTaskTime().toMillis()) {
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends View> T find(Navigation activity, int id) {
        return (T) activity.findViewById(id);
    }
}
