/*
 * Shows the Ziyarat Ashura text rows read from the bundled database table ziyaratAshora and drives
 * the shared Navigation.player media player with a play button, a seek bar and a remaining-time
 * label. While audio plays and scrolling is enabled, a 100 ms updater converts the remaining time
 * into a row index and smoothly scrolls that row to the top. When playback completes, an optional
 * counter kept in SharedPreferences can record a finished reading, either after a confirmation
 * dialog or automatically. The floating button opens a dialog with two separate 0–100 tap
 * counters, also stored in preferences. onAttach must run before onCreateView because it sets
 * prefs, and onDestroy stops the updater and the call-state listener.
 */
package com.example.lham.ashora;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.example.lham.ashora.adapter.TextAdapter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Most settings and counters are public static fields, so their values outlive any one fragment
 * instance and are shared with any other class that reads them.
 */
public class ZiyaratFragment extends android.support.v4.app.Fragment {

    /**
     * Holds "scroll_on" or "scroll_off" once loadSettings runs. Only "scroll_on" makes the updater
     * move the text.
     */
    public static String scrollMode;
    /**
     * One of "shomaresh_dasti", "shomaresh_khodkar" or "shomaresh_dont_song", copied from the
     * "entekhab_checkbox" preference. handleCounting branches on it.
     */
    public static String counterMode;
    /**
     * "on" makes a completed playback go through handleCounting. incrementCounter switches it back
     * to "off" when the remaining count reaches zero.
     */
    public static String counterSaving = "off";
    /**
     * Decimal string that incrementCounter lowers by one per counted reading. It is persisted as
     * "tedad_baghimande".
     */
    public static String remainingCount = "0";
    /**
     * Decimal string that incrementCounter raises by one per counted reading. It is persisted as
     * "tedad_khandeshode" and defaults to "0".
     */
    public static String readCount;
    /**
     * Row the updater scrolls to. Because it is static, a new fragment starts from the last index
     * reached, and it only changes while the remaining time is inside a mapped window.
     */
    public static int ziyaratIndex;
    /**
     * Loaded from "tedad_zekere_man" and not read anywhere else in this class.
     */
    public static String targetCount;
    public static FloatingActionButton fab;
    private View rootView;
    private Context context = null;
    private ImageView playButton;
    /**
     * This font and bodyFont are built in onAttach from Navigation font names and are not read
     * inside this class.
     */
    public static Typeface titleFont;
    public static Typeface bodyFont;
    private Typeface textFont;
    private TextView durationText;
    private SeekBar seekBar;

    private DatabaseHelper dbHelper;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private SharedPreferences prefs;
    private String recitationType;
    /**
     * Created when the fragment is constructed and bound to that thread's looper, so updater runs
     * land on the UI thread that owns the views.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms through handler, so once started it keeps running until
     * onDestroy. Each run syncs the seek bar, the remaining-time label and, when enabled, the
     * highlighted text row.
     * Navigation.player is used without a null check, so it must exist before this is posted.
     */
    private Runnable progressUpdater = new Runnable() {

        // Runs on each tick and works in milliseconds from the shared player. It therefore assumes
        // the player has a prepared data source.
        public void run() {
            final double totalDuration = Navigation.player.getDuration();
            double currentProgress = Navigation.player.getCurrentPosition();

            seekBar.setMax((int) totalDuration);
            seekBar.setProgress((int) currentProgress);
            long minutes = TimeUnit.MILLISECONDS.toMinutes((long) (totalDuration - currentProgress));
            // Seconds are the whole remaining seconds minus the whole minutes. For example, total
            // 1,000,000 ms and position 20,000 ms leave 980,000 ms, which gives 16 minutes and 980
            // − 960 = 20 seconds.
            long seconds = TimeUnit.MILLISECONDS.toSeconds((long) (totalDuration - currentProgress)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) (totalDuration - currentProgress)));

            // The listener is replaced on every tick, so the most recent one is the one that fires
            // when playback ends.
            Navigation.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    playButton.setImageResource(R.drawable.icactionplay);
                    // Calling start on a completed MediaPlayer restarts it from the beginning, and
                    // the immediate pause leaves it paused there, which matches the play icon set
                    // above.
                    Navigation.player.start();
                    Navigation.player.pause();
                    // A completion only counts toward a reading while counter saving is "on".
                    if (counterSaving.equals("on")) {
                        handleCounting();
                    }
                }
            });

            // Scroll the text to the line matching the remaining playback time
            if (scrollMode.equals("scroll_on") && Navigation.player.isPlaying()) {

                // Each test is the same as seconds <= N within one minute. All tests run in order,
                // so within a minute the last one that matches wins. For example, at 16:20 the
                // ≤48, ≤39 and ≤22 tests all match, and the index ends at 3. At 16:50, or anything
                // above 16:48, nothing matches, and the index keeps its earlier value.
                if (seconds == 48 && minutes == 16 || seconds < 48 && minutes == 16) {
                    ziyaratIndex = 0;
                }
                if (seconds == 39 && minutes == 16 || seconds < 39 && minutes == 16) {
                    ziyaratIndex = 1;
                }
                if (seconds == 22 && minutes == 16 || seconds < 22 && minutes == 16) {
                    ziyaratIndex = 3;
                }
                if (seconds == 6 && minutes == 16 || seconds < 6 && minutes == 16) {
                    ziyaratIndex = 4;
                }
                if (seconds == 52 && minutes == 15 || seconds < 52 && minutes == 15) {
                    ziyaratIndex = 5;
                }
                if (seconds == 34 && minutes == 15 || seconds < 34 && minutes == 15) {
                    ziyaratIndex = 6;
                }
                if (seconds == 20 && minutes == 15 || seconds < 20 && minutes == 15) {
                    ziyaratIndex = 7;
                }
                if (seconds == 1 && minutes == 15 || seconds < 1 && minutes == 15) {
                    ziyaratIndex = 8;
                }
                if (seconds == 39 && minutes == 14 || seconds < 39 && minutes == 14) {
                    ziyaratIndex = 9;
                }
                if (seconds == 22 && minutes == 14 || seconds < 22 && minutes == 14) {
                    ziyaratIndex = 10;
                }
                if (seconds == 12 && minutes == 14 || seconds < 12 && minutes == 14) {
                    ziyaratIndex = 11;
                }
                if (seconds == 54 && minutes == 13 || seconds < 54 && minutes == 13) {
                    ziyaratIndex = 12;
                }
                if (seconds == 41 && minutes == 13 || seconds < 41 && minutes == 13) {
                    ziyaratIndex = 13;
                }
                if (seconds == 24 && minutes == 13 || seconds < 24 && minutes == 13) {
                    ziyaratIndex = 14;
                }
                if (seconds == 12 && minutes == 13 || seconds < 12 && minutes == 13) {
                    ziyaratIndex = 15;
                }
                if (seconds == 54 && minutes == 12 || seconds < 54 && minutes == 12) {
                    ziyaratIndex = 16;
                }
                if (seconds == 28 && minutes == 12 || seconds < 28 && minutes == 12) {
                    ziyaratIndex = 17;
                }
                if (seconds == 10 && minutes == 12 || seconds < 10 && minutes == 12) {
                    ziyaratIndex = 18;
                }
                if (seconds == 51 && minutes == 11 || seconds < 51 && minutes == 11) {
                    ziyaratIndex = 19;
                }
                if (seconds == 35 && minutes == 11 || seconds < 35 && minutes == 11) {
                    ziyaratIndex = 20;
                }
                if (seconds == 15 && minutes == 11 || seconds < 15 && minutes == 11) {
                    ziyaratIndex = 21;
                }
                if (seconds == 2 && minutes == 11 || seconds < 2 && minutes == 11) {
                    ziyaratIndex = 22;
                }
                if (seconds == 51 && minutes == 10 || seconds < 51 && minutes == 10) {
                    ziyaratIndex = 23;
                }
                if (seconds == 35 && minutes == 10 || seconds < 35 && minutes == 10) {
                    ziyaratIndex = 24;
                }
                if (seconds == 21 && minutes == 10 || seconds < 21 && minutes == 10) {
                    ziyaratIndex = 25;
                }
                if (seconds == 10 && minutes == 10 || seconds < 10 && minutes == 10) {
                    ziyaratIndex = 26;
                }
                if (seconds == 2 && minutes == 10 || seconds < 2 && minutes == 10) {
                    ziyaratIndex = 28;
                }
                if (seconds == 48 && minutes == 9 || seconds < 48 && minutes == 9) {
                    ziyaratIndex = 29;
                }
                if (seconds == 36 && minutes == 9 || seconds < 36 && minutes == 9) {
                    ziyaratIndex = 30;
                }
                if (seconds == 16 && minutes == 9 || seconds < 16 && minutes == 9) {
                    ziyaratIndex = 31;
                }
                if (seconds == 7 && minutes == 9 || seconds < 7 && minutes == 9) {
                    ziyaratIndex = 32;
                }
                if (seconds == 51 && minutes == 8 || seconds < 51 && minutes == 8) {
                    ziyaratIndex = 33;
                }
                if (seconds == 35 && minutes == 8 || seconds < 35 && minutes == 8) {
                    ziyaratIndex = 34;
                }
                if (seconds == 23 && minutes == 8 || seconds < 23 && minutes == 8) {
                    ziyaratIndex = 35;
                }
                if (seconds == 9 && minutes == 8 || seconds < 9 && minutes == 8) {
                    ziyaratIndex = 36;
                }
                if (seconds == 53 && minutes == 7 || seconds < 53 && minutes == 7) {
                    ziyaratIndex = 37;
                }
                if (seconds == 43 && minutes == 7 || seconds < 43 && minutes == 7) {
                    ziyaratIndex = 38;
                }
                if (seconds == 32 && minutes == 7 || seconds < 32 && minutes == 7) {
                    ziyaratIndex = 39;
                }
                if (seconds == 18 && minutes == 7 || seconds < 18 && minutes == 7) {
                    ziyaratIndex = 40;
                }
                if (seconds == 1 && minutes == 7 || seconds < 1 && minutes == 7) {
                    ziyaratIndex = 41;
                }
                if (seconds == 48 && minutes == 6 || seconds < 48 && minutes == 6) {
                    ziyaratIndex = 42;
                }
                if (seconds == 35 && minutes == 6 || seconds < 35 && minutes == 6) {
                    ziyaratIndex = 43;
                }
                if (seconds == 16 && minutes == 6 || seconds < 16 && minutes == 6) {
                    ziyaratIndex = 44;
                }
                if (seconds == 57 && minutes == 5 || seconds < 57 && minutes == 5) {
                    ziyaratIndex = 45;
                }
                if (seconds == 41 && minutes == 5 || seconds < 41 && minutes == 5) {
                    ziyaratIndex = 46;
                }
                if (seconds == 26 && minutes == 5 || seconds < 26 && minutes == 5) {
                    ziyaratIndex = 47;
                }
                if (seconds == 11 && minutes == 5 || seconds < 11 && minutes == 5) {
                    ziyaratIndex = 48;
                }
                if (seconds == 52 && minutes == 4 || seconds < 52 && minutes == 4) {
                    ziyaratIndex = 49;
                }
                if (seconds == 34 && minutes == 4 || seconds < 34 && minutes == 4) {
                    ziyaratIndex = 50;
                }
                if (seconds == 24 && minutes == 4 || seconds < 24 && minutes == 4) {
                    ziyaratIndex = 51;
                }
                if (seconds == 9 && minutes == 4 || seconds < 9 && minutes == 4) {
                    ziyaratIndex = 52;
                }
                if (seconds == 0 && minutes == 4 || seconds < 0 && minutes == 4) {
                    ziyaratIndex = 53;
                }
                if (seconds == 49 && minutes == 3 || seconds < 49 && minutes == 3) {
                    ziyaratIndex = 54;
                }
                if (seconds == 47 && minutes == 3 || seconds < 47 && minutes == 3) {
                    ziyaratIndex = 55;
                }
                if (seconds == 29 && minutes == 3 || seconds < 29 && minutes == 3) {
                    ziyaratIndex = 56;
                }
                if (seconds == 20 && minutes == 3 || seconds < 20 && minutes == 3) {
                    ziyaratIndex = 57;
                }
                if (seconds == 7 && minutes == 3 || seconds < 7 && minutes == 3) {
                    ziyaratIndex = 58;
                }
                if (seconds == 6 && minutes == 3 || seconds < 6 && minutes == 3) {
                    ziyaratIndex = 59;
                }
                if (seconds == 50 && minutes == 2 || seconds < 50 && minutes == 2) {
                    ziyaratIndex = 60;
                }
                if (seconds == 34 && minutes == 2 || seconds < 34 && minutes == 2) {
                    ziyaratIndex = 61;
                }
                if (seconds == 24 && minutes == 2 || seconds < 24 && minutes == 2) {
                    ziyaratIndex = 62;
                }
                if (seconds == 59 && minutes == 1 || seconds < 59 && minutes == 1) {
                    ziyaratIndex = 63;
                }
                if (seconds == 37 && minutes == 1 || seconds < 37 && minutes == 1) {
                    ziyaratIndex = 64;
                }
                if (seconds == 19 && minutes == 1 || seconds < 19 && minutes == 1) {
                    ziyaratIndex = 65;
                }
                // From here on, minutes is 0 and the thresholds count down through the last minute
                // of audio. At 0:10, for example, every test from ≤58 down to ≤13 matches, which
                // leaves index 70.
                if (seconds == 58 && minutes == 0 || seconds < 58 && minutes == 0) {
                    ziyaratIndex = 66;
                }
                if (seconds == 56 && minutes == 0 || seconds < 56 && minutes == 0) {
                    ziyaratIndex = 67;
                }
                if (seconds == 44 && minutes == 0 || seconds < 44 && minutes == 0) {
                    ziyaratIndex = 68;
                }
                if (seconds == 26 && minutes == 0 || seconds < 26 && minutes == 0) {
                    ziyaratIndex = 69;
                }
                if (seconds == 13 && minutes == 0 || seconds < 13 && minutes == 0) {
                    ziyaratIndex = 70;
                }
                // When the remaining time reaches zero or below, the label is forced to "0 : 0"
                // and the values are clamped before the general display step below.
                if (seconds == 0 && minutes == 0 || seconds < 0 && minutes == 0) {
                    durationText.setText(String.format("%d : %d ",
                            0, 0
                    ));
                    minutes = 0;
                    seconds = 0;
                }

                // The in-flight scroll is stopped before a new one starts, so requests repeated
                // every 100 ms do not pile up. notifyDataSetChanged then rebinds every row, so
                // each tick's rows are bound with the current ziyaratIndex.
                recyclerView.stopScroll();
                recyclerView.smoothScrollToPosition(ziyaratIndex);
                adapter.notifyDataSetChanged();
            }
            // The same clamp applies when scrolling is off, so the label never shows negative time
            // after the position passes the duration.
            if (seconds == 0 && minutes == 0 || seconds < 0 && minutes == 0) {
                minutes = 0;
                seconds = 0;
            }

            // Neither field is zero-padded. For example, 3 minutes and 5 seconds renders as "3 : 5
            // ".
            durationText.setText(String.format("%d : %d ",
                    minutes, seconds
            ));

            // Reposting itself keeps the loop alive. Only removeCallbacks in onDestroy ends the
            // chain.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Each setting is copied only when it equals one of the listed values. Any other stored value
     * leaves the static field as it was, for example from an earlier fragment.
     */
    private void loadSettings() {
        // A missing "Scroll" preference defaults to "scroll_off", so scrolling stays off until the
        // setting is saved as "scroll_on".
        String tempScroll = prefs.getString("Scroll", "scroll_off");
        if (tempScroll.equals("scroll_off")) {
            scrollMode = "scroll_off";
        }
        if (tempScroll.equals("scroll_on")) {
            scrollMode = "scroll_on";
        }
        String tempCounter = prefs.getString("entekhab_checkbox", "");
        if (tempCounter.equals("shomaresh_dasti")) {
            counterMode = "shomaresh_dasti";
        }
        if (tempCounter.equals("shomaresh_khodkar")) {
            counterMode = "shomaresh_khodkar";
        }
        if (tempCounter.equals("shomaresh_dont_song")) {
            counterMode = "shomaresh_dont_song";
        }
        // With no stored value the default is the empty string, which matches neither branch, so
        // counterSaving keeps its initial "off".
        String tempSaving = prefs.getString("save_checking_shomarande", "");
        if (tempSaving.equals("on")) {
            counterSaving = "on";
        }
        if (tempSaving.equals("off")) {
            counterSaving = "off";
        }
        // This can be null when the preference was never written. incrementCounter parses it, so
        // it must hold a number before a completion is counted.
        remainingCount = prefs.getString("tedad_baghimande", null);
        readCount = prefs.getString("tedad_khandeshode", "0");
        targetCount = prefs.getString("tedad_zekere_man",null);
    }

    /**
     * Both counts must be integer strings, because Integer.parseInt throws on null or non-numeric
     * text. Each new value is written back at once with apply, which saves asynchronously.
     */
    private void incrementCounter() {
        readCount = String.valueOf(Integer.parseInt(readCount)+ 1);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tedad_khandeshode", readCount);
        editor.apply();
        // For example, remaining "1" becomes "0" and takes the finishing branch below, while "5"
        // becomes "4" and only shows the confirmation snackbar.
        remainingCount = String.valueOf(Integer.parseInt(remainingCount)- 1);
        SharedPreferences.Editor editor2 = prefs.edit();
        editor2.putString("tedad_baghimande", remainingCount);
        editor2.apply();
        // Reaching zero also saves counterSaving as "off", so later completions stop counting
        // until the setting is turned on again.
        if (remainingCount.equals("0")) {
            // Snackbars attach to the activity content view captured in onCreateView.
            Snackbar.make(rootView, "ختم شما به پایان رسید . التماس دعا", Snackbar.LENGTH_SHORT).show();
            counterSaving = "off";
            SharedPreferences.Editor editor4 = prefs.edit();
            editor4.putString("save_checking_shomarande", counterSaving);
            editor4.apply();

        } else {
            Snackbar.make(rootView, "به تعداد ختم های خوانده شده افزوده شد.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The IOException from createDatabase is rethrown as an unchecked Error, so a failure stops
     * view creation instead of going on to query a table that may not exist.
     */
    private void initDatabase() throws Error {
        dbHelper = new DatabaseHelper(getActivity());

        try {
            dbHelper.createDatabase();
        } catch (IOException ioException) {
            throw new Error("Unable to create database");
        }

        // The database is opened only after a successful createDatabase.
        dbHelper.openDatabase();
    }

    /**
     * Called from the completion listener. The branch taken depends only on counterMode, and the
     * result is no counting, direct counting, or counting after the user confirms.
     */
    private void handleCounting() {
        if (counterMode.equals("shomaresh_dasti")) {
            // The dialog cannot be cancelled, so the user must choose yes or no. Only yes counts
            // the reading.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dayalog_afzodan_khatm);
            dialog.setCancelable(false);
            dialog.show();

            Button no = (Button) dialog.findViewById(R.id.btn_no);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            Button yes = (Button) dialog.findViewById(R.id.btn_yes);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementCounter();
                    dialog.dismiss();
                }
            });
        }
        if (counterMode.equals("shomaresh_khodkar")) {
            incrementCounter();
        }
        // In this mode a completion records nothing.
        if (counterMode.equals("shomaresh_dont_song")) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The root view is switched to a software layer before anything is drawn.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        final ImageView img_bg = (ImageView) view.findViewById(R.id.img_bg_ahd);
        // Glide with DiskCacheStrategy.RESULT caches the centre-cropped result, so later loads can
        // skip decoding and cropping again.
        Glide.with(this).load(R.drawable.page1).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(img_bg);
        context = getActivity();
        // This content view is the anchor for every Snackbar in this fragment.
        rootView = this.getActivity().findViewById(android.R.id.content);

        durationText = (TextView) view.findViewById(R.id.songDuration);
        textFont = Typeface.createFromAsset(getContext().getAssets(), "font/B Mitra.ttf");
        durationText.setTypeface(textFont);

        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        playButton = (ImageView) view.findViewById(R.id.btn_play);

        // Must come before the query below, which reads through the helper this call creates and
        // opens.
        initDatabase();

        // Both arrays are sized from the cursor's row count, and each row fills the same index in
        // both. Row i's matn and mani therefore stay paired, and row i is also the position
        // ziyaratIndex refers to.
        Cursor cursor = dbHelper.getWritableDatabase().rawQuery("select * from ziyaratAshora", null);
        String[] matn_array = new String[cursor.getCount()];
        String[] mani_array = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {

            String matn = cursor.getString(cursor.getColumnIndex("matn"));
            String mani = cursor.getString(cursor.getColumnIndex("mani"));
            matn_array[i] = matn;
            mani_array[i] = mani;
            i++;
        }
        cursor.close();

        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);

        // use a linear layout manager
        adapter = new TextAdapter(this, matn_array, mani_array);
        ZiyaratLayoutManager layoutManager = new ZiyaratLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // setupSeekBar only posts the updater with a delay, and the updater runs after
        // onCreateView returns. loadSettings, called next, therefore sets scrollMode before the
        // first tick reads it.
        setupSeekBar();
        loadSettings();
        // Call-state events let the player pause during phone calls. The listener is removed again
        // in onDestroy.
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The icon is synced to the player's current state because the player is shared and may
        // already be playing when this view is created.
        if (Navigation.player.isPlaying()) {
            playButton.setImageResource(R.drawable.icpause);
        } else {
            playButton.setImageResource(R.drawable.icactionplay);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Navigation.player.isPlaying()) {
                    playButton.setImageResource(R.drawable.icactionplay);
                    Navigation.player.pause();
                } else {
                    playButton.setImageResource(R.drawable.icpause);
                    Navigation.player.start();
                }
                // Each click calls setupSeekBar again, which attaches a new seek listener and
                // posts the updater once more.
                setupSeekBar();
            }
        });

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View v) {

                // The counter dialog works on two preference integers, "shomareshgar_salam" and
                // "shomareshgar_laan". Each runs from 0 to 100, and the dialog shows an end label
                // when a counter reaches 100.
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.lan_sallam_dialog);
                final TextView matnView = (TextView) dialog.findViewById(R.id.txt_matn);
                final TextView countView = (TextView) dialog.findViewById(R.id.txt_tedad);
                final Button laanButton = (Button) dialog.findViewById(R.id.sad_laan);
                final Button salamButton = (Button) dialog.findViewById(R.id.sad_salam);
                final Button addButton = (Button) dialog.findViewById(R.id.img_add);
                final Button minusButton =  (Button) dialog.findViewById(R.id.img_kam);
                ImageView refresh = (ImageView) dialog.findViewById(R.id.img_refresh);
                ImageView exit = (ImageView) dialog.findViewById(R.id.img_exit);

                countView.setTypeface(textFont);
                matnView.setTypeface(textFont);
                dialog.show();

                // Opening the counter pauses recitation audio and resets the play icon to match.
                if (Navigation.player.isPlaying()) {
                    Navigation.player.pause();
                    playButton.setImageResource(R.drawable.icactionplay);
                }
                matnView.setText(R.string.salam);
                salamButton.setBackgroundResource(R.drawable.btn_shape);
                laanButton.setBackgroundResource(R.drawable.btn_shape_laan2);

                // This one editor is shared by every handler in the dialog, and each change is
                // saved with a synchronous commit.
                final SharedPreferences.Editor editor = prefs.edit();
                int count_salam = prefs.getInt("shomareshgar_salam", 0);
                editor.apply();
                countView.setText(count_salam + "");
                if (count_salam == 100) {
                    countView.setText("پایان");
                }

                // recitationType chooses which counter the add, minus and refresh actions change.
                // It starts as "salam" to match the text shown first.
                recitationType = "salam";

                // Switching to the other counter swaps the text and button backgrounds and reloads
                // that counter's stored value.
                laanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        matnView.setText(R.string.laan);
                        recitationType = "laan";
                        int count_laan = prefs.getInt("shomareshgar_laan", 0);
                        countView.setText(count_laan + "");
                        laanButton.setBackgroundResource(R.drawable.btn_shape_laan);
                        salamButton.setBackgroundResource(R.drawable.btn_shape2);
                        if (count_laan == 100) {
                            countView.setText("پایان");
                        }
                    }
                });

                salamButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        matnView.setText(R.string.salam);
                        recitationType = "salam";
                        int count_salam = prefs.getInt("shomareshgar_salam", 0);
                        countView.setText(count_salam + "");
                        salamButton.setBackgroundResource(R.drawable.btn_shape);
                        laanButton.setBackgroundResource(R.drawable.btn_shape_laan2);
                        if (count_salam == 100) {
                            countView.setText("پایان");
                        }
                    }
                });

                // The dialog closes on any touch event on the exit image, not only on a completed
                // tap.
                exit.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        dialog.dismiss();
                        return false;
                    }
                });
                refresh.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // A non-cancellable confirmation dialog protects the reset. Only yes sets
                        // the active counter to 0.
                        final Dialog refreshAlert = new Dialog (getContext());
                        refreshAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        refreshAlert.setContentView(R.layout.alert_shomareshgar);
                        refreshAlert.setCancelable(false);
                        refreshAlert.show();

                        Button no = (Button) refreshAlert.findViewById(R.id.btn_no);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                refreshAlert.dismiss();
                            }
                        });
                        Button yes = (Button) refreshAlert.findViewById(R.id.btn_yes);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (recitationType.equals("salam")) {
                                    editor.putInt("shomareshgar_salam",0);
                                    editor.commit();
                                    countView.setText("0");
                                }
                                else if (recitationType.equals("laan")){
                                    editor.putInt("shomareshgar_laan",0);
                                    editor.commit();
                                    countView.setText("0");
                                }
                                refreshAlert.dismiss();
                            }
                        });
                        return false;
                    }
                });

                // Counting up stops at 100. For example, 99 becomes 100 and is shown and saved,
                // and a later tap at 100 only shows the end label.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (recitationType.equals("salam")) {
                            int count_salam = prefs.getInt("shomareshgar_salam", 0);
                            if (count_salam < 100){
                                count_salam++;
                                countView.setText(count_salam + "");
                                editor.putInt("shomareshgar_salam", count_salam);
                                editor.commit();
                            } else if (count_salam == 100){
                                countView.setText("پایان");
                            }
                        }
                        if (recitationType.equals("laan")) {
                            int count_laan = prefs.getInt("shomareshgar_laan", 0);
                            if (count_laan < 100){
                                count_laan++;
                                countView.setText(count_laan + "");
                                editor.putInt("shomareshgar_laan", count_laan);
                                editor.commit();
                            } else if (count_laan == 100){
                                countView.setText("پایان");
                            }
                        }
                    }
                });

                // Counting down only works when the value is strictly between 0 and 100. It never
                // goes below 0, and once a counter reaches 100 only refresh can lower it.
                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (recitationType.equals("salam")) {
                            int count_salam = prefs.getInt("shomareshgar_salam", 0);
                            if (count_salam < 100 && count_salam > 0){
                                count_salam--;
                                countView.setText(count_salam + "");
                                editor.putInt("shomareshgar_salam", count_salam);
                                editor.commit();
                            }
                        }
                        if (recitationType.equals("laan")) {
                            int count_laan = prefs.getInt("shomareshgar_laan", 0);
                            if (count_laan < 100 && count_laan > 0){
                                count_laan--;
                                countView.setText(count_laan + "");
                                editor.putInt("shomareshgar_laan", count_laan);
                                editor.commit();
                            }
                        }
                    }
                });
            }
        });
        return view;
    }

    /**
     * Runs before onCreateView, so prefs and both fonts are ready when the view is built. It also
     * sets Navigation's title text and screen mode for this screen.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
        Navigation.screenMode =2;
        Navigation.titleView.setText("زیارت عاشورا");
        // Every setting and counter in this fragment is read from and written to the private
        // "save_setting" preferences file.
        prefs = getActivity().getSharedPreferences("save_setting", Context.MODE_PRIVATE);
        titleFont = Typeface.createFromAsset(getContext().getAssets(), "font/" + Navigation.arabicFontName + ".ttf");
        bodyFont = Typeface.createFromAsset(getContext().getAssets(), "font/" + Navigation.fontName + ".ttf");
    }

    /**
     * Ringing and off-hook both pause playback and show the play icon. Idle does nothing, so audio
     * does not resume by itself after a call.
     */
    PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Navigation.player.pause();
                    playButton.setImageResource(R.drawable.icactionplay);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Navigation.player.pause();
                    playButton.setImageResource(R.drawable.icactionplay);
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Only changes made by the user's touch seek the player. The updater's own setProgress calls
     * arrive with touched false, which avoids a loop where updating the bar would seek the player.
     */
    public void setupSeekBar() {


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean touched) {
                if (Navigation.player != null && touched) {
                    Navigation.player.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        // Posting the same Runnable again adds another pending run. removeCallbacks in onDestroy
        // removes every pending run of it.
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The updater and the call-state listener hold this screen's views, so both end with it.
        handler.removeCallbacks(progressUpdater);
        // LISTEN_NONE unregisters this listener, so call events no longer touch this fragment's
        // play button.
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    private class ZiyaratLayoutManager extends LinearLayoutManager {

        ZiyaratLayoutManager(Context context) {
            // false keeps items in normal, non-reversed order.
            super(context, VERTICAL, false);
        }

        // Smooth scrolling that snaps the target item to the top
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Each request builds a new scroller, and startSmoothScroll replaces any scroll that
            // is still running.
            RecyclerView.SmoothScroller smoothScroller = new TopSnapScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class TopSnapScroller extends LinearSmoothScroller {

            TopSnapScroller(Context context) {
                super(context);
            }

            /**
             * SNAP_TO_START lines up the target row's top edge with the top of the list, rather
             * than scrolling just enough to bring it into view.
             */
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Passes direction finding to the outer LinearLayoutManager, which returns a
                // vertical vector pointing toward the target from the first visible position.
                return ZiyaratLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        }
    }
}
