/*
 * Lets the user pick one of six bundled Arabic fonts, a text size and a line spacing, showing each
 * change on a preview text and saving it. onCreateView binds the views, opens the "save_setting"
 * preferences, runs loadSettings to restore stored values, and only then attaches the listeners.
 * Each listener updates the preview, writes its value under its key through one shared editor, and
 * copies it into a static field on Navigation. A font name also serves as its asset file name,
 * read from the font/ folder with a .ttf suffix.
 */
package com.example.lham.ashora;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class ArabicFontFragment extends android.support.v4.app.Fragment {

    /**
     * Holds the font most recently loaded for the preview; each radio click replaces it with a
     * freshly created Typeface.
     */
    private Typeface typeface = null;
    private RadioButton alhuraRadio;
    private RadioButton noorehiraRadio;
    private RadioButton amiriRadio;
    private RadioButton saleemRadio;
    private RadioButton nabiRadio;
    private RadioButton badrRadio;
    private TextView previewText;
    private SeekBar sizeSeekBar;
    private SeekBar spaceSeekBar;

    /**
     * Holds the stored or chosen font name. It must equal one of the six strings compared in
     * updateRadioButtons and loadSettings, or no button is checked for it. loadSettings sets it
     * before any other method reads it.
     */
    public String fontName = null;

    private SharedPreferences prefs = null;

    /**
     * Checks the button whose string equals fontName and unchecks the other five. A name that
     * matches none of the six changes no button. Each click listener calls this after saving, so
     * the new choice is the only button left checked.
     */
    private void updateRadioButtons() {
        if (fontName.equals("Alhura")) {
            alhuraRadio.setChecked(true);
            noorehiraRadio.setChecked(false);
            amiriRadio.setChecked(false);
            saleemRadio.setChecked(false);
            nabiRadio.setChecked(false);
            badrRadio.setChecked(false);
        }
        if (fontName.equals("Noorehira")) {
            alhuraRadio.setChecked(false);
            noorehiraRadio.setChecked(true);
            amiriRadio.setChecked(false);
            saleemRadio.setChecked(false);
            nabiRadio.setChecked(false);
            badrRadio.setChecked(false);
        }
        if (fontName.equals("Amiri Regular")) {
            alhuraRadio.setChecked(false);
            noorehiraRadio.setChecked(false);
            amiriRadio.setChecked(true);
            saleemRadio.setChecked(false);
            nabiRadio.setChecked(false);
            badrRadio.setChecked(false);
        }
        if (fontName.equals("Saleem")) {
            alhuraRadio.setChecked(false);
            noorehiraRadio.setChecked(false);
            amiriRadio.setChecked(false);
            saleemRadio.setChecked(true);
            nabiRadio.setChecked(false);
            badrRadio.setChecked(false);
        }
        if (fontName.equals("nabi")) {
            alhuraRadio.setChecked(false);
            noorehiraRadio.setChecked(false);
            amiriRadio.setChecked(false);
            saleemRadio.setChecked(false);
            nabiRadio.setChecked(true);
            badrRadio.setChecked(false);
        }
        if (fontName.equals("badr")) {
            alhuraRadio.setChecked(false);
            noorehiraRadio.setChecked(false);
            amiriRadio.setChecked(false);
            saleemRadio.setChecked(false);
            nabiRadio.setChecked(false);
            badrRadio.setChecked(true);
        }
    }

    private void loadSettings() {
        // Falls back to "Amiri Regular" when the key has never been written. The name forms the
        // asset path, so "Saleem" loads "font/Saleem.ttf".
        fontName = prefs.getString("font_arabi", "Amiri Regular");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/" + fontName + ".ttf");
        previewText.setTypeface(typeface);

        // Only sets the matching button to checked and never unchecks the others, so it depends on
        // running against a freshly inflated view.
        if (fontName.equals("Alhura"))
            alhuraRadio.setChecked(true);
        if (fontName.equals("Noorehira"))
            noorehiraRadio.setChecked(true);
        if (fontName.equals("Amiri Regular"))
            amiriRadio.setChecked(true);
        if (fontName.equals("Saleem"))
            saleemRadio.setChecked(true);
        if (fontName.equals("nabi"))
            nabiRadio.setChecked(true);
        if (fontName.equals("badr"))
            badrRadio.setChecked(true);


        // TextView.setTextSize(float) takes sp units, so the default of 22 shows the preview at
        // 22sp. setProgress limits the value to the seek bar's range.
        int textSize = prefs.getInt("size_arabi", 22);

        previewText.setTextSize(textSize);
        sizeSeekBar.setProgress(textSize);
        // setLineSpacing adds this many pixels to each line with a multiplier of 1, so the default
        // of 2 adds 2 pixels between lines.
        int spaceSize = prefs.getInt("space_arabi", 2);
        previewText.setLineSpacing(spaceSize, 1);
        spaceSeekBar.setProgress(spaceSize);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_arabi, container, false);
        alhuraRadio = (RadioButton) view.findViewById(R.id.alhere);
        noorehiraRadio = (RadioButton) view.findViewById(R.id.noorehira);
        amiriRadio = (RadioButton) view.findViewById(R.id.amiri);
        saleemRadio = (RadioButton) view.findViewById(R.id.salim);
        nabiRadio = (RadioButton) view.findViewById(R.id.nabi);
        badrRadio = (RadioButton) view.findViewById(R.id.badr);
        previewText = (TextView) view.findViewById(R.id.test);
        sizeSeekBar = (SeekBar) view.findViewById(R.id.sbsize);
        spaceSeekBar = (SeekBar) view.findViewById(R.id.sbspace);
        Typeface labelTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Samim.ttf");
        TextView testView = (TextView) view.findViewById(R.id.textView2);
        TextView sizeView = (TextView) view.findViewById(R.id.TextView01);
        TextView spaceView = (TextView) view.findViewById(R.id.TextView02);
        testView.setTypeface(labelTypeface);
        sizeView.setTypeface(labelTypeface);
        spaceView.setTypeface(labelTypeface);

        // prefs must be assigned before loadSettings, which reads from it on the next lines.
        prefs = getContext()
                .getSharedPreferences("save_setting", Context.MODE_PRIVATE);
        // One editor is shared by all eight listeners, so every saved value passes through this
        // instance.
        final SharedPreferences.Editor editor = prefs.edit();
        // Runs before any listener is attached, so the setProgress calls inside it restore the
        // bars without triggering onProgressChanged writes back to the preferences.
        loadSettings();

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // progress and sizeSeekBar.getProgress() are the same value here. The size is
                // saved on every step of a drag, and apply() writes it to disk asynchronously.
                previewText.setTextSize(progress);
                editor.putInt("size_arabi", sizeSeekBar.getProgress());
                Navigation.arabicTextSize = sizeSeekBar.getProgress();
                editor.apply();
            }
        });
        spaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Spacing follows the same steps as size, but commit() writes synchronously on the
                // UI thread at every step of the drag.
                previewText.setLineSpacing(progress, 1);
                editor.putInt("space_arabi", spaceSeekBar.getProgress());
                Navigation.arabicLineSpacing = spaceSeekBar.getProgress();
                editor.commit();
            }
        });
        // Each of the six click listeners follows the same steps: load the asset, set the preview,
        // record the name, save it, publish it to Navigation, then resync the buttons. The string
        // assigned must match the one used in updateRadioButtons and loadSettings, or the button
        // is not re-checked on the next load.
        alhuraRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Alhura.ttf");
                previewText.setTypeface(typeface);
                fontName = "Alhura";
                editor.putString("font_arabi", fontName);
                Navigation.arabicFontName = fontName;
                editor.commit();
                updateRadioButtons();
            }
        });

        noorehiraRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Noorehira.ttf");
                previewText.setTypeface(typeface);
                fontName = "Noorehira";
                editor.putString("font_arabi", fontName);
                Navigation.arabicFontName = fontName;
                editor.commit();
                updateRadioButtons();
            }
        });
        amiriRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Amiri Regular.ttf");
                previewText.setTypeface(typeface);
                fontName = "Amiri Regular";
                editor.putString("font_arabi", fontName);
                Navigation.arabicFontName = fontName;
                editor.commit();
                updateRadioButtons();
            }
        });
        saleemRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Saleem.ttf");
                previewText.setTypeface(typeface);
                fontName = "Saleem";
                editor.putString("font_arabi", fontName);
                Navigation.arabicFontName = fontName;
                editor.commit();
                updateRadioButtons();
            }
        });
        nabiRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/nabi.ttf");
                previewText.setTypeface(typeface);
                fontName = "nabi";
                editor.putString("font_arabi", fontName);
                Navigation.arabicFontName = fontName;
                editor.commit();
                updateRadioButtons();
            }
        });
        badrRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/badr.ttf");
                previewText.setTypeface(typeface);
                fontName = "badr";
                editor.putString("font_arabi", fontName);
                Navigation.arabicFontName = fontName;
                editor.commit();
                updateRadioButtons();
            }
        });
        return view;
    }

    /**
     * Only delegates to the superclass; nothing set up in onCreateView is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
