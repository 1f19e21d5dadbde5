/*
 * Lets the user pick the Persian translation's font, text size and line spacing, and previews each
 * choice on one sample text view. onCreateView reads the stored values and applies them to the
 * preview, both seek bars and the two radio buttons before any listener is attached. Each listener
 * then updates the preview, stages the value on the one shared editor, copies it into Navigation's
 * static fields and applies it. Navigation uses the same three defaults when nothing is stored, so
 * a first launch and this screen agree.
 */
package com.example.lham.ashora;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Settings screen for the Persian translation: font, size and line spacing, after
 * ArabicFontFragment. Each change is written to "save_setting" under the "farsi" keys and copied
 * into Navigation's static fields at once.
 */
public class PersianTextFragment extends Fragment {

    /**
     * Package-visible so that Navigation.onCreate falls back to the same values; the font default
     * is also the name of a radio button, so that button shows checked when nothing is stored.
     */
    static final String DEFAULT_FONT = "B Mitra";
    static final int DEFAULT_SIZE = 18;
    static final int DEFAULT_SPACE = 2;

    private TextView previewText;
    /**
     * Created once per view creation and shared by every listener; each listener calls apply right
     * after its put, so every change is written at once.
     */
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_farsi, container, false);
        previewText = (TextView) view.findViewById(R.id.test);
        SeekBar sizeSeekBar = (SeekBar) view.findViewById(R.id.sbsize);
        SeekBar spaceSeekBar = (SeekBar) view.findViewById(R.id.sbspace);
        SharedPreferences prefs = getContext().getSharedPreferences("save_setting", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // The stored state is shown before the listeners are attached, so it is not saved again.
        String fontName = prefs.getString("font_farsi", DEFAULT_FONT);
        // The stored name becomes the asset path font/<name>.ttf; for example, the default gives
        // font/B Mitra.ttf.
        previewText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/" + fontName + ".ttf"));
        int textSize = prefs.getInt("size_farsi", DEFAULT_SIZE);
        // The stored value is a size in sp, and the seek bar's progress is that same number, so
        // the bar's range in the layout bounds the sizes that can be chosen.
        previewText.setTextSize(textSize);
        sizeSeekBar.setProgress(textSize);
        int spaceSize = prefs.getInt("space_farsi", DEFAULT_SPACE);
        // The first argument is extra spacing added to each line and the multiplier stays 1, so
        // the default 2 adds two pixels per line.
        previewText.setLineSpacing(spaceSize, 1);
        spaceSeekBar.setProgress(spaceSize);

        // Only these two fonts are offered; a stored name that matches neither leaves both buttons
        // unchecked while the preview still uses that font.
        fontButton(view, R.id.samim, "Samim", fontName);
        fontButton(view, R.id.mitra, "B Mitra", fontName);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called at every step of a drag, so each step is previewed, stored and copied to
                // Navigation, not only the final value.
                previewText.setTextSize(progress);
                editor.putInt("size_farsi", progress);
                Navigation.translationTextSize = progress;
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        spaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same path as the size listener, for the line spacing: preview, editor,
                // Navigation's static field, then apply.
                previewText.setLineSpacing(progress, 1);
                editor.putInt("space_farsi", progress);
                Navigation.translationLineSpacing = progress;
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    /**
     * The button's name is both the asset file stem and the stored "font_farsi" value.
     */
    private void fontButton(View view, int id, final String name, String storedName) {
        RadioButton button = (RadioButton) view.findViewById(id);
        // Checked only when the stored name equals this button's name exactly.
        button.setChecked(name.equals(storedName));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/" + name + ".ttf"));
                editor.putString("font_farsi", name);
                Navigation.fontName = name;
                editor.apply();
            }
        });
    }
}
