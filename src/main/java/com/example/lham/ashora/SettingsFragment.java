/*
 * Binds four check boxes, a counting-mode radio group and a target-count field to string values in
 * the "save_setting" preferences. Each control is set from its stored value before its listener is
 * attached, and the listener writes back with apply on every change. The counts row shows how many
 * readings are done and how many remain, and it is refreshed after a new target is saved.
 */
package com.example.lham.ashora;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * The settings that ZiyaratFragment and TextAdapter read from "save_setting", shown in their stored
 * state and written as they change.
 */
public class SettingsFragment extends Fragment {

    private SharedPreferences prefs;
    private TextView countsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        prefs = getContext().getSharedPreferences("save_setting", Context.MODE_PRIVATE);

        // Each check box stores its "checked" value or its "unchecked" value, with the readers'
        // own defaults for a value never stored.
        bindCheckBox(view, R.id.chk_scroll, "Scroll", "scroll_on", "scroll_off");
        bindCheckBox(view, R.id.chk_night, "mood", "night", "day");
        bindCheckBox(view, R.id.chk_hide_mani, "mani", "ok", "nok");
        bindCheckBox(view, R.id.chk_counting, "save_checking_shomarande", "on", "off");

        RadioGroup modeGroup = (RadioGroup) view.findViewById(R.id.rg_count_mode);
        // With an empty default, no button is checked unless one has an empty tag.
        String mode = prefs.getString("entekhab_checkbox", "");
        for (int i = 0; i < modeGroup.getChildCount(); i++) {
            RadioButton modeButton = (RadioButton) modeGroup.getChildAt(i);
            // Each button's tag is the very string stored for its mode, such as the
            // "shomaresh_khodkar" value that CountingTest stores.
            modeButton.setChecked(mode.equals(modeButton.getTag()));
        }
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's tag is cast to String and stored as it stands.
                prefs.edit().putString("entekhab_checkbox", (String) group.findViewById(checkedId).getTag()).apply();
            }
        });

        final EditText numberField = (EditText) view.findViewById(R.id.edt_tedad);
        countsView = (TextView) view.findViewById(R.id.txt_counts);
        showCounts();
        Button saveButton = (Button) view.findViewById(R.id.btn_save_tedad);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored as entered, without parsing; only empty input is rejected.
                // For example, entering 40 stores "40" as both target and remaining, with "0"
                // read, and the row then shows 0 read and 40 remaining.
                String number = numberField.getText().toString();
                if (number.equals("")) {
                    numberField.setError("این فیلد خالی است!");
                    return;
                }
                // A new target starts the count again: all of it remains and none is read.
                prefs.edit()
                        .putString("tedad_zekere_man", number)
                        .putString("tedad_baghimande", number)
                        .putString("tedad_khandeshode", "0")
                        .apply();
                showCounts();
            }
        });
        return view;
    }

    private void bindCheckBox(View view, int id, final String key, final String checkedValue, final String uncheckedValue) {
        CheckBox checkBox = (CheckBox) view.findViewById(id);
        // A key that was never stored reads as uncheckedValue, so its box starts unchecked; for
        // example, a missing "mood" reads as "day".
        checkBox.setChecked(prefs.getString(key, uncheckedValue).equals(checkedValue));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fixed strings are stored, not booleans, because the readers compare against
                // these exact values.
                prefs.edit().putString(key, isChecked ? checkedValue : uncheckedValue).apply();
            }
        });
    }

    private void showCounts() {
        // A count that was never stored shows as 0.
        countsView.setText("خوانده شده: " + prefs.getString("tedad_khandeshode", "0")
                + "   باقیمانده: " + prefs.getString("tedad_baghimande", "0"));
    }
}
