/*
 * Robolectric tests that change the three settings tabs through their widgets and then check the
 * result on the reading screen's first row and in static fields of ZiyaratFragment and Navigation.
 * openTab opens the settings, selects a tab and returns the view of the matching child fragment.
 * firstReadingRow leaves the settings and opens the reading list. Several tests call
 * AppHost.start() a second time to check that a choice is still there afterwards. Each test must
 * set activity before it calls any helper.
 */
package com.example.lham.ashora;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each test sets this from AppHost.start(), and all helpers read it, so a helper called before
     * that throws a NullPointerException.
     */
    private Navigation activity;

    /** Opens the settings on the given tab and gives that tab's view. */
    private View openTab(int index) {
        AppHost.click(activity, R.id.btn_settings);
        TabLayout tabs = AppHost.find(activity, R.id.tabs);
        // The count of three matches the three-entry class array below, which is indexed by the
        // same tab index.
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(index).select();
        // Idling lets the selected tab's fragment attach before the child fragments are searched.
        AppHost.idle();
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // Maps the tab position to its fragment class: 0 gives SettingsFragment, 1 gives
        // PersianTextFragment and 2 gives ArabicFontFragment; any other index throws
        // ArrayIndexOutOfBoundsException.
        Class<?> tab = new Class<?>[]{SettingsFragment.class, PersianTextFragment.class, ArabicFontFragment.class}[index];
        // The first child fragment of the wanted class is returned, so other pages held by the
        // same child manager are skipped.
        for (Fragment page : settings.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    /** Leaves the settings for the reading screen and gives its first row. */
    private View firstReadingRow() {
        // Back leaves the settings screen before btn_ziyarat is clicked.
        AppHost.back(activity);
        AppHost.click(activity, R.id.btn_ziyarat);
        RecyclerView rows = AppHost.find(activity, R.id.my_recycler_view);
        // findViewHolderForAdapterPosition gives null when row 0 isn't laid out, which would fail
        // here with a NullPointerException.
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Turns the pixel text size back into sp by dividing by scaledDensity; for example, 45 px at a
     * scaledDensity of 1.5 gives 30 sp.
     */
    private static float sp(View view, int id) {
        return ((TextView) view.findViewById(id)).getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void settingsTabChangesWhatTheReadingScreenShows() {
        activity = AppHost.start();
        View tab = openTab(0);
        ((CheckBox) tab.findViewById(R.id.chk_hide_mani)).setChecked(true);
        ((CheckBox) tab.findViewById(R.id.chk_night)).setChecked(true);
        // With both boxes checked, the first row hides textView2 and its card turns black.
        View row = firstReadingRow();
        assertEquals(View.GONE, row.findViewById(R.id.textView2).getVisibility());
        assertEquals(Color.BLACK, ((CardView) row).getCardBackgroundColor().getDefaultColor());

        // Reopening the tab shows that the night box kept its state, while the scroll box still
        // starts unchecked.
        AppHost.back(activity);
        tab = openTab(0);
        assertTrue(((CheckBox) tab.findViewById(R.id.chk_night)).isChecked());
        assertFalse(((CheckBox) tab.findViewById(R.id.chk_scroll)).isChecked());
        ((CheckBox) tab.findViewById(R.id.chk_scroll)).setChecked(true);
        ((RadioButton) tab.findViewWithTag("shomaresh_khodkar")).setChecked(true);
        // The reading screen is opened before the static scroll and counter fields are read.
        firstReadingRow();
        assertEquals("scroll_on", ZiyaratFragment.scrollMode);
        assertEquals("shomaresh_khodkar", ZiyaratFragment.counterMode);
    }

    @Test
    public void theNumberOfReadingsStartsTheCountAgainAndAnEmptyOneIsRefused() {
        // Before anything is saved, the stored counts of 4 read and 1 remaining are what
        // txt_counts shows.
        AppHost.setting("tedad_khandeshode", "4");
        AppHost.setting("tedad_baghimande", "1");
        activity = AppHost.start();
        View tab = openTab(0);
        EditText number = (EditText) tab.findViewById(R.id.edt_tedad);
        // Saving with the field empty sets an error on it and leaves the counts line unchanged.
        tab.findViewById(R.id.btn_save_tedad).performClick();
        assertEquals("این فیلد خالی است!", number.getError().toString());
        assertEquals("خوانده شده: 4   باقیمانده: 1", ((TextView) tab.findViewById(R.id.txt_counts)).getText().toString());

        // Saving 7 sets the read count to 0 and the remaining count to 7, and the reading screen's
        // static counters then hold the same strings.
        number.setText("7");
        tab.findViewById(R.id.btn_save_tedad).performClick();
        assertEquals("خوانده شده: 0   باقیمانده: 7", ((TextView) tab.findViewById(R.id.txt_counts)).getText().toString());
        firstReadingRow();
        assertEquals("7", ZiyaratFragment.targetCount);
        assertEquals("7", ZiyaratFragment.remainingCount);
        assertEquals("0", ZiyaratFragment.readCount);
    }

    @Test
    public void persianTabSetsTheTranslationFontSizeAndSpacing() {
        activity = AppHost.start();
        View tab = openTab(1);
        // mitra is checked when nothing has been chosen yet.
        assertTrue(((RadioButton) tab.findViewById(R.id.mitra)).isChecked());
        tab.findViewById(R.id.samim).performClick();
        ((SeekBar) tab.findViewById(R.id.sbsize)).setProgress(30);
        ((SeekBar) tab.findViewById(R.id.sbspace)).setProgress(9);
        // The translation's text size comes out at 30 sp, with 0.01 tolerance.
        assertEquals(30, sp(firstReadingRow(), R.id.textView2), 0.01);

        // After a new start, Navigation's static fields hold the saved font, size and spacing, and
        // the samim button shows checked again.
        activity = AppHost.start();
        assertEquals("Samim", Navigation.fontName);
        assertEquals(30, Navigation.translationTextSize);
        assertEquals(9, Navigation.translationLineSpacing);
        assertTrue(((RadioButton) openTab(1).findViewById(R.id.samim)).isChecked());
    }

    @Test
    public void arabicTabSetsTheTextFontSizeAndSpacing() {
        activity = AppHost.start();
        View tab = openTab(2);
        RadioButton amiri = (RadioButton) tab.findViewById(R.id.amiri);
        // amiri is checked by default, and clicking badr unchecks it.
        assertTrue(amiri.isChecked());
        tab.findViewById(R.id.badr).performClick();
        assertFalse(amiri.isChecked());
        ((SeekBar) tab.findViewById(R.id.sbsize)).setProgress(40);
        assertEquals("badr", Navigation.arabicFontName);
        // textView1 is the row's Arabic text, so the size set on this tab applies to it.
        assertEquals(40, sp(firstReadingRow(), R.id.textView1), 0.01);

        // After a restart, only the font name and size are checked again.
        activity = AppHost.start();
        assertEquals("badr", Navigation.arabicFontName);
        assertEquals(40, Navigation.arabicTextSize);
    }
}
