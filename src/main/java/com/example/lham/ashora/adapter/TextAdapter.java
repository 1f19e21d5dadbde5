/*
 * Shows one card per entry of a text array in a RecyclerView, optionally with the translation at
 * the same index, styled by settings from the save_setting preferences. Each new ViewHolder
 * rereads those preferences and writes the scroll, mood, translation and counting modes into
 * adapter-wide fields, so bindHolder uses whatever the latest holder creation found. Binding also
 * reads static state from ZiyaratFragment and Navigation for fonts, sizes, the floating button and
 * the highlighted index. A counter button on one row updates the read and remaining counts kept as
 * strings in ZiyaratFragment and saves them to the same preferences.
 */
package com.example.lham.ashora.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lham.ashora.Navigation;
import com.example.lham.ashora.R;
import com.example.lham.ashora.ZiyaratFragment;

public class TextAdapter extends RecyclerView.Adapter {

    /**
     * Assigned only from the stored Scroll value; bindHolder calls equals on it, so it must be set
     * by the time a row is bound.
     */
    private String scrollMode;
    /**
     * Either day or night once a holder has read a known value; it selects the colour scheme in
     * bindHolder.
     */
    private String moodMode = null;
    /**
     * Non-null only after a holder found shomaresh_dont_song as the selection; null keeps the
     * count button hidden in bindHolder.
     */
    private String countMode = null;
    /**
     * ok shows the Arabic text alone and nok adds the translation. Only these literals are ever
     * assigned, which is why the scroll_on branch can compare with ==.
     */
    private String maniState;
    private Context context;
    /**
     * Its length sets the item count.
     */
    private String[] doaTexts;
    /**
     * Indexed by the same position as doaTexts, so it must be at least as long whenever
     * translations are shown.
     */
    private String[] translations;


    /**
     * Keeps the fragment's context, which the holders need for preferences and toasts. The arrays
     * are held by reference, not copied.
     */
    public TextAdapter(ZiyaratFragment ziyaratFragment, String[] texts, String[] translationTexts) {


        doaTexts = texts;
        context = ziyaratFragment.getContext();
        translations = translationTexts;

    }


    /**
     * Holds the views of one card. On creation it applies the stored settings to the adapter
     * fields and to its own counter state.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Per-holder counter switch; it starts off and turns on only when save_checking_shomarande
         * is on.
         */
        private String countEnabled = "off";
        private TextView arabicText;
        private TextView translationText;
        private CardView cardView;
        private Button countButton;
        private SharedPreferences prefs;

        ViewHolder(View itemView) {
            super(itemView);

            arabicText = (TextView) itemView.findViewById(R.id.textView1);
            translationText = (TextView) itemView.findViewById(R.id.textView2);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            countButton = (Button) itemView.findViewById(R.id.button2);
            // Hidden by default. Only the shomaresh_dont_song selection makes it visible here, and
            // bindHolder decides again for each row.
            countButton.setVisibility(View.GONE);
            // Preferences are read once, when the holder is created, so later changes reach only
            // holders created afterwards.
            prefs = context.getSharedPreferences("save_setting", Context.MODE_PRIVATE);


            // A missing key reads as an empty string, which matches none of the checks below. That
            // leaves countEnabled off and countMode unchanged.
            String entekhabCheckbox = prefs.getString("entekhab_checkbox", "");
            String checkingShomarande = prefs.getString("save_checking_shomarande", "");

            // Each setting has a default for a missing key, and only its two known values assign
            // the field. Any other stored value keeps the field's previous value; all three fields
            // start as null.
            String scroll = prefs.getString("Scroll", "scroll_off");
            if (scroll.equals("scroll_off")) {
                scrollMode = "scroll_off";


            }
            if (scroll.equals("scroll_on")) {
                scrollMode = "scroll_on";

            }
            String mood = prefs.getString("mood", "day");
            if (mood.equals("day")) {
                moodMode = "day";
            }
            if (mood.equals("night")) {

                moodMode = "night";
            }
            String mani = prefs.getString("mani", "nok");
            if (mani.equals("nok")) {
                maniState = "nok";
            }
            if (mani.equals("ok")) {
                maniState = "ok";
            }
            if (checkingShomarande.equals("off")) {
                countEnabled = "off";
                countButton.setVisibility(View.GONE);
            }
            if (checkingShomarande.equals("on")) {
                countEnabled = "on";
            }
            // The three selection values are checked independently, and only shomaresh_dont_song
            // turns counting on through countMode.
            if (entekhabCheckbox.equals("shomaresh_dont_song")) {

                countMode = "shomaresh_dont_song";

                countButton.setVisibility(View.VISIBLE);
            }
            if (entekhabCheckbox.equals("shomaresh_khodkar")) {

                countButton.setVisibility(View.GONE);
                countMode = null;
            }
            if (entekhabCheckbox.equals("shomaresh_dasti")) {
                countMode = null;
                countButton.setVisibility(View.GONE);
            }

            countButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Both counts are decimal strings in static fields of ZiyaratFragment, so each
                    // must hold an integer or parseInt throws NumberFormatException. For example,
                    // read "3" and remaining "2" become "4" and "1".
                    int readCount = Integer.parseInt(ZiyaratFragment.readCount) + 1;
                    int remainingCount = Integer.parseInt(ZiyaratFragment.remainingCount) - 1;


                    ZiyaratFragment.readCount = String.valueOf(readCount);
                    ZiyaratFragment.remainingCount = String.valueOf(remainingCount);

                    SharedPreferences.Editor editor = prefs.edit();

                    // Saves both new values so they persist across app restarts.
                    editor.putString("tedad_khandeshode", ZiyaratFragment.readCount);
                    editor.putString("tedad_baghimande", ZiyaratFragment.remainingCount);

                    editor.apply();
                    // Only an exact "0" ends the run; any other value, including a negative one,
                    // takes the else branch.
                    if (ZiyaratFragment.remainingCount.equals("0")) {

                        Toast toast = Toast.makeText(context, "ختم شما به پایان رسید . التماس دعا", Toast.LENGTH_SHORT);
                        toast.show();

                        // The counter is switched off in the static field, in this holder and in
                        // preferences. Holders created later then read off, and bindHolder hides
                        // the button for this holder on its next bind.
                        ZiyaratFragment.counterSaving = "off";
                        countEnabled = "off";
                        SharedPreferences.Editor editor2 = prefs.edit();
                        editor2.putString("save_checking_shomarande", ZiyaratFragment.counterSaving);
                        editor2.apply();
                        editor2.commit();

                        // Also disables the button, so no further clicks reach this listener.
                        countButton.setEnabled(false);
                    } else {

                        Toast toast = Toast.makeText(context, "به تعداد ختم های خوانده شده افزوده شد.", Toast.LENGTH_SHORT);
                        toast.show();


                    }
                }
            });


        }
    }


    /**
     * Inflates text_doa without a parent, so root layout attributes that need a parent are not
     * applied.
     */
    public TextAdapter.ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_doa, null);
        return new TextAdapter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because onCreateViewHolder only creates this holder type.
        bindHolder((ViewHolder) holder, position);
    }


    public void bindHolder(ViewHolder holder, final int position) {

        // The shared floating button is shown for positions 56 to 61 and hidden for all others.
        // Its state therefore follows whichever row was bound last.
        if (position == 56 || position == 57 || position == 58 || position == 59 || position == 60 || position == 61) {


            ZiyaratFragment.fab.show();

        } else {

            ZiyaratFragment.fab.hide();
        }

        // Every bind clears the texts and reapplies fonts, sizes and line spacing from static
        // fields, so changed settings reach a row on its next bind.
        holder.arabicText.setText("");
        holder.translationText.setText("");
        holder.arabicText.setTypeface(ZiyaratFragment.titleFont);
        holder.translationText.setTypeface(ZiyaratFragment.bodyFont);
        holder.translationText.setTextSize(Navigation.translationTextSize);
        holder.translationText.setLineSpacing(Navigation.translationLineSpacing, 1);

        holder.arabicText.setTextSize(Navigation.arabicTextSize);
        holder.arabicText.setLineSpacing(Navigation.arabicLineSpacing, 1);


        // In scroll_on mode, each card's background depends on whether it matches
        // ZiyaratFragment.ziyaratIndex. In scroll_off mode each mood has one fixed background, and
        // translation visibility is also toggled.
        if (scrollMode.equals("scroll_on")) {

            if (moodMode.equals("day")) {


                // With ok, the translation is emptied but its visibility is left as it was in this
                // branch.
                if (maniState == "ok") {
                    holder.arabicText.setText(doaTexts[position].toString());
                    holder.translationText.setText("");

                } else if (maniState == "nok") {
                    holder.arabicText.setText(doaTexts[position].toString());
                    holder.translationText.setText(translations[position].toString());

                }

                // The highlight check below overwrites this background in both of its outcomes.
                holder.cardView.setCardBackgroundColor(Color.parseColor("#D0B2C992"));
                holder.arabicText.setTextColor(Color.BLACK);

                holder.translationText.setTextColor(Color.parseColor("#C18E2222"));

                // True only when ziyaratIndex equals this position and that position is between 0
                // and 70 but not 2 or 27. For example, index 5 gives card 5 the first colour and
                // every other card the second. Index 2, 27 or anything above 70 gives every card
                // the second colour.
                if ((ZiyaratFragment.ziyaratIndex == 0 && position == 0) || (ZiyaratFragment.ziyaratIndex == 1 && position == 1) || (ZiyaratFragment.ziyaratIndex == 3 && position == 3) || (ZiyaratFragment.ziyaratIndex == 4 && position == 4) || (ZiyaratFragment.ziyaratIndex == 5 && position == 5) || (ZiyaratFragment.ziyaratIndex == 6 && position == 6) || (ZiyaratFragment.ziyaratIndex == 7 && position == 7) || (ZiyaratFragment.ziyaratIndex == 8 && position == 8) || (ZiyaratFragment.ziyaratIndex == 9 && position == 9) || (ZiyaratFragment.ziyaratIndex == 10 && position == 10) || (ZiyaratFragment.ziyaratIndex == 11 && position == 11) || (ZiyaratFragment.ziyaratIndex == 12 && position == 12) || (ZiyaratFragment.ziyaratIndex == 13 && position == 13) || (ZiyaratFragment.ziyaratIndex == 14 && position == 14) || (ZiyaratFragment.ziyaratIndex == 15 && position == 15) || (ZiyaratFragment.ziyaratIndex == 16 && position == 16) || (ZiyaratFragment.ziyaratIndex == 17 && position == 17) || (ZiyaratFragment.ziyaratIndex == 18 && position == 18) || (ZiyaratFragment.ziyaratIndex == 19 && position == 19) || (ZiyaratFragment.ziyaratIndex == 20 && position == 20) || (ZiyaratFragment.ziyaratIndex == 21 && position == 21) || (ZiyaratFragment.ziyaratIndex == 22 && position == 22) || (ZiyaratFragment.ziyaratIndex == 23 && position == 23) || (ZiyaratFragment.ziyaratIndex == 24 && position == 24) || (ZiyaratFragment.ziyaratIndex == 25 && position == 25) || (ZiyaratFragment.ziyaratIndex == 26 && position == 26) || (ZiyaratFragment.ziyaratIndex == 28 && position == 28) || (ZiyaratFragment.ziyaratIndex == 29 && position == 29) || (ZiyaratFragment.ziyaratIndex == 30 && position == 30) || (ZiyaratFragment.ziyaratIndex == 31 && position == 31) || (ZiyaratFragment.ziyaratIndex == 32 && position == 32) || (ZiyaratFragment.ziyaratIndex == 33 && position == 33) || (ZiyaratFragment.ziyaratIndex == 34 && position == 34) || (ZiyaratFragment.ziyaratIndex == 35 && position == 35) || (ZiyaratFragment.ziyaratIndex == 36 && position == 36) || (ZiyaratFragment.ziyaratIndex == 37 && position == 37) || (ZiyaratFragment.ziyaratIndex == 38 && position == 38) || (ZiyaratFragment.ziyaratIndex == 39 && position == 39) || (ZiyaratFragment.ziyaratIndex == 40 && position == 40) || (ZiyaratFragment.ziyaratIndex == 41 && position == 41) || (ZiyaratFragment.ziyaratIndex == 42 && position == 42) || (ZiyaratFragment.ziyaratIndex == 43 && position == 43) || (ZiyaratFragment.ziyaratIndex == 44 && position == 44) || (ZiyaratFragment.ziyaratIndex == 45 && position == 45) || (ZiyaratFragment.ziyaratIndex == 46 && position == 46) || (ZiyaratFragment.ziyaratIndex == 47 && position == 47) || (ZiyaratFragment.ziyaratIndex == 48 && position == 48) || (ZiyaratFragment.ziyaratIndex == 49 && position == 49) || (ZiyaratFragment.ziyaratIndex == 50 && position == 50) || (ZiyaratFragment.ziyaratIndex == 51 && position == 51) || (ZiyaratFragment.ziyaratIndex == 52 && position == 52) || (ZiyaratFragment.ziyaratIndex == 53 && position == 53) || (ZiyaratFragment.ziyaratIndex == 54 && position == 54) || (ZiyaratFragment.ziyaratIndex == 55 && position == 55) || (ZiyaratFragment.ziyaratIndex == 56 && position == 56) || (ZiyaratFragment.ziyaratIndex == 57 && position == 57) || (ZiyaratFragment.ziyaratIndex == 58 && position == 58) || (ZiyaratFragment.ziyaratIndex == 59 && position == 59) || (ZiyaratFragment.ziyaratIndex == 60 && position == 60) || (ZiyaratFragment.ziyaratIndex == 61 && position == 61) || (ZiyaratFragment.ziyaratIndex == 62 && position == 62) || (ZiyaratFragment.ziyaratIndex == 63 && position == 63) || (ZiyaratFragment.ziyaratIndex == 64 && position == 64) || (ZiyaratFragment.ziyaratIndex == 65 && position == 65) || (ZiyaratFragment.ziyaratIndex == 66 && position == 66) || (ZiyaratFragment.ziyaratIndex == 67 && position == 67) || (ZiyaratFragment.ziyaratIndex == 68 && position == 68) || (ZiyaratFragment.ziyaratIndex == 69 && position == 69) || (ZiyaratFragment.ziyaratIndex == 70 && position == 70)) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#D0B2C992"));
                } else {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#B4FFFFFF"));
                }
            } else if (moodMode.equals("night")) {

                if (maniState == "ok") {
                    holder.arabicText.setText(doaTexts[position].toString());
                    holder.translationText.setText("");

                } else if (maniState == "nok") {
                    holder.arabicText.setText(doaTexts[position].toString());
                    holder.translationText.setText(translations[position].toString());
                }

                holder.translationText.setTextColor(Color.parseColor("#FFEDDD73"));
                holder.cardView.setCardBackgroundColor(Color.BLACK);
                holder.arabicText.setTextColor(Color.WHITE);


                // Same position test as the day branch: the matching card becomes black and the
                // rest get the other colour.
                if ((ZiyaratFragment.ziyaratIndex == 0 && position == 0) || (ZiyaratFragment.ziyaratIndex == 1 && position == 1) || (ZiyaratFragment.ziyaratIndex == 3 && position == 3) || (ZiyaratFragment.ziyaratIndex == 4 && position == 4) || (ZiyaratFragment.ziyaratIndex == 5 && position == 5) || (ZiyaratFragment.ziyaratIndex == 6 && position == 6) || (ZiyaratFragment.ziyaratIndex == 7 && position == 7) || (ZiyaratFragment.ziyaratIndex == 8 && position == 8) || (ZiyaratFragment.ziyaratIndex == 9 && position == 9) || (ZiyaratFragment.ziyaratIndex == 10 && position == 10) || (ZiyaratFragment.ziyaratIndex == 11 && position == 11) || (ZiyaratFragment.ziyaratIndex == 12 && position == 12) || (ZiyaratFragment.ziyaratIndex == 13 && position == 13) || (ZiyaratFragment.ziyaratIndex == 14 && position == 14) || (ZiyaratFragment.ziyaratIndex == 15 && position == 15) || (ZiyaratFragment.ziyaratIndex == 16 && position == 16) || (ZiyaratFragment.ziyaratIndex == 17 && position == 17) || (ZiyaratFragment.ziyaratIndex == 18 && position == 18) || (ZiyaratFragment.ziyaratIndex == 19 && position == 19) || (ZiyaratFragment.ziyaratIndex == 20 && position == 20) || (ZiyaratFragment.ziyaratIndex == 21 && position == 21) || (ZiyaratFragment.ziyaratIndex == 22 && position == 22) || (ZiyaratFragment.ziyaratIndex == 23 && position == 23) || (ZiyaratFragment.ziyaratIndex == 24 && position == 24) || (ZiyaratFragment.ziyaratIndex == 25 && position == 25) || (ZiyaratFragment.ziyaratIndex == 26 && position == 26) || (ZiyaratFragment.ziyaratIndex == 28 && position == 28) || (ZiyaratFragment.ziyaratIndex == 29 && position == 29) || (ZiyaratFragment.ziyaratIndex == 30 && position == 30) || (ZiyaratFragment.ziyaratIndex == 31 && position == 31) || (ZiyaratFragment.ziyaratIndex == 32 && position == 32) || (ZiyaratFragment.ziyaratIndex == 33 && position == 33) || (ZiyaratFragment.ziyaratIndex == 34 && position == 34) || (ZiyaratFragment.ziyaratIndex == 35 && position == 35) || (ZiyaratFragment.ziyaratIndex == 36 && position == 36) || (ZiyaratFragment.ziyaratIndex == 37 && position == 37) || (ZiyaratFragment.ziyaratIndex == 38 && position == 38) || (ZiyaratFragment.ziyaratIndex == 39 && position == 39) || (ZiyaratFragment.ziyaratIndex == 40 && position == 40) || (ZiyaratFragment.ziyaratIndex == 41 && position == 41) || (ZiyaratFragment.ziyaratIndex == 42 && position == 42) || (ZiyaratFragment.ziyaratIndex == 43 && position == 43) || (ZiyaratFragment.ziyaratIndex == 44 && position == 44) || (ZiyaratFragment.ziyaratIndex == 45 && position == 45) || (ZiyaratFragment.ziyaratIndex == 46 && position == 46) || (ZiyaratFragment.ziyaratIndex == 47 && position == 47) || (ZiyaratFragment.ziyaratIndex == 48 && position == 48) || (ZiyaratFragment.ziyaratIndex == 49 && position == 49) || (ZiyaratFragment.ziyaratIndex == 50 && position == 50) || (ZiyaratFragment.ziyaratIndex == 51 && position == 51) || (ZiyaratFragment.ziyaratIndex == 52 && position == 52) || (ZiyaratFragment.ziyaratIndex == 53 && position == 53) || (ZiyaratFragment.ziyaratIndex == 54 && position == 54) || (ZiyaratFragment.ziyaratIndex == 55 && position == 55) || (ZiyaratFragment.ziyaratIndex == 56 && position == 56) || (ZiyaratFragment.ziyaratIndex == 57 && position == 57) || (ZiyaratFragment.ziyaratIndex == 58 && position == 58) || (ZiyaratFragment.ziyaratIndex == 59 && position == 59) || (ZiyaratFragment.ziyaratIndex == 60 && position == 60) || (ZiyaratFragment.ziyaratIndex == 61 && position == 61) || (ZiyaratFragment.ziyaratIndex == 62 && position == 62) || (ZiyaratFragment.ziyaratIndex == 63 && position == 63) || (ZiyaratFragment.ziyaratIndex == 64 && position == 64) || (ZiyaratFragment.ziyaratIndex == 65 && position == 65) || (ZiyaratFragment.ziyaratIndex == 66 && position == 66) || (ZiyaratFragment.ziyaratIndex == 67 && position == 67) || (ZiyaratFragment.ziyaratIndex == 68 && position == 68) || (ZiyaratFragment.ziyaratIndex == 69 && position == 69) || (ZiyaratFragment.ziyaratIndex == 70 && position == 70)) {
                    holder.cardView.setCardBackgroundColor(Color.BLACK);
                } else {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#DE646463"));
                }

            }


        } else if (scrollMode.equals("scroll_off")) {
            // No highlight in this mode. The translation view is hidden for ok and made visible
            // again for nok, so a rebound holder does not keep an earlier visibility.
            if (moodMode.equals("day")) {
                if (maniState.equals("ok")) {
                    holder.arabicText.setText(doaTexts[position]);
                    holder.translationText.setText("");
                    holder.translationText.setVisibility(View.GONE);


                } else if (maniState.equals("nok")) {
                    holder.translationText.setVisibility(View.VISIBLE);
                    holder.arabicText.setText(doaTexts[position]);
                    holder.translationText.setText(translations[position]);

                }


                holder.cardView.setCardBackgroundColor(Color.parseColor("#B4FFFFFF"));
                holder.arabicText.setTextColor(Color.BLACK);
                holder.translationText.setTextColor(Color.parseColor("#DC8E2222"));

            } else if (moodMode.equals("night")) {


                if (maniState.equals("ok")) {

                    holder.arabicText.setText(doaTexts[position]);
                    holder.translationText.setText("");
                    holder.translationText.setVisibility(View.GONE);


                } else if (maniState.equals("nok")) {


                    holder.translationText.setVisibility(View.VISIBLE);
                    holder.arabicText.setText(doaTexts[position]);
                    holder.translationText.setText(translations[position]);
                }


                holder.translationText.setTextColor(Color.parseColor("#FFF5F1A2"));

                holder.arabicText.setTextColor(Color.WHITE);

                holder.cardView.setCardBackgroundColor(Color.BLACK);
            }
        }


        // countMode and countEnabled only ever hold literals, so == matches here. The button shows
        // only when getAdapterPosition() returns 70.
        if (countMode == "shomaresh_dont_song") {

            // While this holder's counter is off, this block leaves visibility alone and the check
            // below hides the button.
            if (holder.countEnabled == "on") {
                if (holder.getAdapterPosition() == 70) {
                    holder.countButton.setVisibility(View.VISIBLE);

                } else {
                    holder.countButton.setVisibility(View.GONE);

                }
            }
        }


        // Final check: if counting is switched off or no counting selection is set, the button is
        // hidden whatever the steps above set.
        if (holder.countEnabled.equals("off") || countMode == null) {
            holder.countButton.setVisibility(View.GONE);

        }


    }


    @Override
    public TextAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // viewType equals the position, but every row uses the same layout.
        return inflateHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // One row per entry in doaTexts.
        return this.doaTexts.length;
    }

    @Override
    public long getItemId(int i) {
        // The item id is the position itself.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Returning the position gives each row its own view type. RecyclerView therefore reuses a
        // holder only for the same position, and each row gets its own inflated holder, which
        // rereads preferences when it is created.
        return i;
    }

}
