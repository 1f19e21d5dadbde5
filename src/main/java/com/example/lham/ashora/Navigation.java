package com.example.lham.ashora;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The launcher activity: a header that every screen titles, and container_body, where the menu
 * and each screen are shown. It holds the recitation player and the text settings the screens read.
 */
public class Navigation extends AppCompatActivity {

    public static TextView titleView;
    /**
     * The id each screen records when it opens; the menu records 1.
     */
    public static int screenMode;
    public static MediaPlayer player;
    public static String arabicFontName;
    public static int arabicTextSize;
    public static int arabicLineSpacing;
    public static String fontName;
    public static int translationTextSize;
    public static int translationLineSpacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        titleView = (TextView) findViewById(R.id.header);

        // The same keys and defaults as ArabicFontFragment and PersianTextFragment.
        SharedPreferences prefs = getSharedPreferences("save_setting", MODE_PRIVATE);
        arabicFontName = prefs.getString("font_arabi", "Amiri Regular");
        arabicTextSize = prefs.getInt("size_arabi", 22);
        arabicLineSpacing = prefs.getInt("space_arabi", 2);
        fontName = prefs.getString("font_farsi", PersianTextFragment.DEFAULT_FONT);
        translationTextSize = prefs.getInt("size_farsi", PersianTextFragment.DEFAULT_SIZE);
        translationLineSpacing = prefs.getInt("space_farsi", PersianTextFragment.DEFAULT_SPACE);

        // The player outlives the screens, so playback goes on while they change.
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.ziyarat);
        }
        if (savedInstanceState == null) {
            showMenu();
        }
    }

    private void showMenu() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_body, new menu_fragment()).commit();
    }

    @Override
    public void onBackPressed() {
        // Back from a screen returns to the menu; back on the menu leaves.
        if (screenMode != 1) {
            showMenu();
        } else {
            super.onBackPressed();
        }
    }
}
