/*
 * Implements a tap counter for a chosen recitation: a spinner picks one of ten entries, which sets
 * the title text and the SharedPreferences key that holds that entry's count. Each touch on the
 * number area takes displayedCount, adds one, stores it through saveCount and reads it back.
 * advanceZekr then checks entry-specific limits, either moving to the next phrase of a three-part
 * sequence or resetting after a fixed total. zekrKey, count and displayedCount are shared state
 * written by both the spinner and touch handlers, so an entry must be selected before counts land
 * under the right key. The spinner starts on today's weekday entry through selectToday and
 * onResume.
 */
package com.example.lham.ashora;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ZekrFragment extends Fragment {
    /**
     * Public and static, so code outside this fragment can reach the counter view; saveCount,
     * resetCount and setCountToOne all overwrite its text.
     */
    public static TextView counterView;
    private TextView zekrTitle;
    /**
     * The value each touch increments, kept equal to what was last read from preferences.
     */
    private int displayedCount = 0;
    /**
     * count holds the value just computed or the per-entry default passed to prefs.getInt;
     * saveEnabled stays 0 here, so advanceZekr runs after every counted touch.
     */
    private int count = 0, savedCount = 0, saveEnabled = 0;
    private SharedPreferences prefs;
    private Spinner daySpinner;
    /**
     * zekrKey names the preference key of the selected entry; zekrStep is set only when entry 8 is
     * chosen and tracks which of its three phrases is active.
     */
    private String zekrKey = "", zekrStep;
    /**
     * Per-entry defaults passed to prefs.getInt when no count is stored yet; none is changed in
     * this class, so each stays 0.
     */
    private int shanbeCount = 0, yekshanbeCount = 0, doshanbeCount = 0, seshanbeCount = 0, charshanbeCount =
            0, panjshanbeCount = 0, jomeCount = 0, salavatCount = 0, hazratezahraCount = 0,
            esteghfarCount = 0;
    private Vibrator vibrator;
    private CheckBox checkBox;
    /**
     * Spinner position of the active entry: 0 is the first entry, 1 through 7 are the weekday
     * entries from Saturday to Friday, and 8 and 9 are the last two.
     */
    private int selectedDay = 0;

    /**
     * Maps Calendar's day constants onto spinner positions 1 to 7 starting at Saturday, e.g.
     * MONDAY gives 3; the default branch leaves selectedDay unchanged.
     */
    private void selectToday() {

        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        switch (dayOfWeek) {
            case Calendar.SATURDAY:
                selectedDay = 1;
                break;
            case Calendar.FRIDAY:
                selectedDay = 7;
                break;
            case Calendar.THURSDAY:
                selectedDay = 6;
                break;
            case Calendar.WEDNESDAY:
                selectedDay = 5;
                break;
            case Calendar.TUESDAY:
                selectedDay = 4;
                break;
            case Calendar.MONDAY:
                selectedDay = 3;
                break;
            case Calendar.SUNDAY:
                selectedDay = 2;
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the spinner to selectedDay, which is today's entry after onCreateView or the
        // last position picked by the user.
        daySpinner.setSelection(selectedDay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.zekr, container, false);
        ImageView zerobutton = (ImageView) view.findViewById(R.id.Img_btn_zero);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
        // Initialize header
        Navigation.titleView.setText("ذکر شمار");
        RelativeLayout numberLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_number);
        zekrTitle = (TextView) view.findViewById(R.id.text_view_zekrname);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/B Mitra.ttf");
        zekrTitle.setTypeface(typeface);

        prefs = getActivity().getSharedPreferences(
                "your_prefs", Context.MODE_PRIVATE);
        // The vibration checkbox state is restored from the same preferences file that holds the
        // counts.
        Boolean chbox = prefs.getBoolean("checkbox", false);
        if (chbox.equals(true)) {
            checkBox.setChecked(true);
        } else if (chbox.equals(false)) {
            checkBox.setChecked(false);
        }
        counterView = (TextView) view.findViewById(R.id.txt_v_z1);
        counterView.setTextSize(32);
        counterView.setTypeface(typeface);

        // Shows the stored count under the current key, falling back to count when nothing is
        // stored; displayedCount must match so the next touch adds to it.
        savedCount = prefs.getInt(
                zekrKey, count);
        counterView.setText("" + savedCount);
        displayedCount = savedCount;


        /*===================================================*/

        daySpinner = (Spinner) view.findViewById(R.id.spinner);
        // The order of these labels must match the case numbers in onItemSelected and the
        // positions produced by selectToday.
        List<String> days = new ArrayList<String>();

        days.add("صلوات");
        days.add("ذکر روز شنبه");
        days.add("ذکر روز یکشنبه");
        days.add("ذکر روز دوشنبه");
        days.add("ذکر روز سه شنبه");
        days.add("ذکر روز چهارشنبه");
        days.add("ذکر روز پنجشنبه");
        days.add("ذکر روز جمعه");
        days.add("تسبیحات حضرت زهرا (س)");
        days.add("استغفرالله");
        // Called before the adapter is set, so selectedDay already holds today's position when
        // onResume applies it.
        selectToday();
        numberLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Each touch also saves the checkbox state, so the stored preference follows the
                // box as of the last tap.
                SharedPreferences.Editor editor = prefs.edit();
                if (checkBox.isChecked()) {
                    vibrator.vibrate(100);
                    editor.putBoolean("checkbox", true);
                } else if (!checkBox.isChecked()) {
                    vibrator.vibrate(0);
                    editor.putBoolean("checkbox", false);
                }
                editor.apply();

                // Example: displayedCount 34 gives count 35, which is saved, read back and shown
                // before advanceZekr sees it.
                count = displayedCount + 1;

                saveCount(count);

                savedCount = prefs.getInt(
                        zekrKey, count);
                counterView.setText("" + savedCount);
                displayedCount = savedCount;

                // advanceZekr tests count, the number just tapped, not the read-back value.
                if (saveEnabled != 1)
                    advanceZekr();


                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
        /*===================================================*/
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each case sets the title, the preference key and the default count for that
                // entry; case 8 also restarts its three-phrase sequence at the first step.
                selectedDay = position;
                switch (selectedDay) {

                    case 0:
                        zekrTitle.setText("\u0627\u064e\u0644\u0644\u0651\u0647\u064f\u0645\u0651\u064e \u0635\u064e\u0644\u0651\u0650 \u0639\u064e\u0644\u06cc \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0648\u064e \u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d");
                        zekrKey = "salavat";
                        count = salavatCount;

                        break;
                    case 1:
                        zekrTitle.setText("\u06cc\u0627 \u0631\u064e\u0628\u0651\u064e \u0627\u0644\u0652\u0639\u0627\u0644\u064e\u0645\u06cc\u0646");
                        zekrKey = "shanbe";
                        count = shanbeCount;
                        break;
                    case 2:
                        zekrTitle.setText("\u06cc\u0627 \u0630\u064e\u0627\u0644\u0652\u062c\u064e\u0644\u0627\u0644\u0650 \u0648\u064e\u0627\u0644\u0652\u0627\u0650\u0643\u0652\u0631\u0627\u0645");
                        zekrKey = "yekshanbe";
                        count = yekshanbeCount;
                        break;
                    case 3:
                        zekrTitle.setText("\u06cc\u0627 \u0642\u0627\u0636\u0650\u06cc\u064e \u0627\u0644\u0652\u062d\u0627\u062c\u0627\u062a");
                        zekrKey = "doshanbe";
                        count = doshanbeCount;
                        break;
                    case 4:
                        zekrTitle.setText("\u06cc\u0627 \u0627\u064e\u0631\u0652\u062d\u064e\u0645\u064e \u0627\u0644\u0631\u0651\u0627\u062d\u0650\u0645\u06cc\u0646");
                        zekrKey = "seshanbe";
                        count = seshanbeCount;
                        break;
                    case 5:

                        zekrTitle.setText("\u06cc\u0627 \u062d\u064e\u06cc\u0651\u064f \u06cc\u0627 \u0642\u064e\u06cc\u0651\u0648\u0645");
                        zekrKey = "charshanbe";
                        count = charshanbeCount;
                        break;
                    case 6:

                        zekrTitle.setText("\u0644\u0627 \u0627\u0650\u0644\u0647\u064e \u0627\u0650\u0644\u0651\u0627 \u0627\u0644\u0644\u0647\u064f \u0627\u0644\u0652\u0645\u064e\u0644\u0650\u0643\u064f \u0627\u0644\u0652\u062d\u064e\u0642\u0651\u064f \u0627\u0644\u0652\u0645\u064f\u0628\u06cc\u0646");
                        zekrKey = "panjshanbe";
                        count = panjshanbeCount;
                        break;

                    case 7:

                        zekrTitle.setText("\u0627\u0644\u0644\u064e\u0651\u0647\u064f\u0645\u064e\u0651 \u0635\u064e\u0644\u0650\u0651 \u0639\u064e\u0644\u064e\u0649 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d \u0648\u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d \u0648\u0639\u064e\u062c\u0650\u0651\u0644\u0652 \u0641\u064e\u0631\u064e\u062c\u064e\u0647\u064f\u0645\u0652\u064d");
                        zekrKey = "jome";
                        count = jomeCount;
                        break;
                    case 8:
                        zekrTitle.setText("\u0627\u064e\u0644\u0644\u0651\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631");
                        zekrKey = "hazratezahra";
                        zekrStep = "allahoakbar";
                        count = hazratezahraCount;
                        break;
                    case 9:
                        zekrTitle.setText("\u0627\u064e\u0633\u0652\u062a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0644\u0651\u0647\u064e \u0631\u064e\u0628\u0650\u0651\u06cc \u0648\u064e \u0627\u064e\u062a\u064f\u0648\u0628\u064f \u0627\u0650\u0644\u064e\u06cc\u0647\u0650");
                        zekrKey = "esteghfar";
                        count = esteghfarCount;
                        break;


                }
                // After switching, the stored count for the new key replaces the display, so each
                // entry keeps its own running total.
                savedCount = prefs.getInt(
                        zekrKey, count);
                counterView.setText("" + savedCount);
                displayedCount = savedCount;


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter is set after the listener is attached, so the spinner's initial selection
        // also goes through onItemSelected.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, days);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        daySpinner.setAdapter(dataAdapter);
        /*===========================================================*/

        zerobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirmation dialog: declineButton2 only dismisses it, while declineButton1
                // resets the active entry's count to 0 and then dismisses.
                final Dialog dialog = new Dialog(getActivity());

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.alert);

                dialog.setTitle("دوباره سازی");
                dialog.show();
                Button declineButton = (Button) dialog.findViewById(R.id.declineButton2);

                // if decline button is clicked, close the custom dialog
                declineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close dialog
                        dialog.dismiss();
                    }
                });
                Button zeroButton = (Button) dialog.findViewById(R.id.declineButton1);
                zeroButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        resetCount();
                        dialog.dismiss();

                    }
                });


            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers this fragment as contributing options menu items to the host activity.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Record screen id

        Navigation.screenMode = 6;
    }

    /**
     * Shows the value and writes it under the current zekrKey with apply, which updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    public void saveCount(int count) {
        counterView.setText("" + count);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(zekrKey, count);
        editor.apply();
    }

    /**
     * Checks the just-tapped count against the current entry's limit and returns true only when a
     * weekday entry reaches its total. For entry 8 the phrases advance at 35, then 34, then 34. At
     * each step setCountToOne sets the count to 1, swaps the title and moves zekrStep on, and the
     * last step also shows a closing message and returns to the first phrase. Entries "esteghfar"
     * and "salavat" count without a limit.
     */
    public boolean advanceZekr() {
        boolean zekrOverrun = false;

        switch (zekrKey) {

            case "hazratezahra":
                if (count == 35 && zekrStep.equals("allahoakbar")) {
                    setCountToOne();
                    zekrTitle.setText("\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f\u0644\u0650\u0644\u064e\u0651\u0647");
                    zekrStep = "alhamd";
                } else if (count == 34 && zekrStep.equals("alhamd")) {
                    setCountToOne();
                    zekrTitle.setText("\u0633\u064f\u0628\u0652\u062d\u0627\u0646\u064e \u0627\u0644\u0644\u0651\u0647");
                    zekrStep = "sobhanallah";
                } else if (count == 34 && zekrStep.equals("sobhanallah")) {
                    setCountToOne();
                    counterView.setText("قبول باشه.");
                    zekrTitle.setText("\u0627\u064e\u0644\u0644\u0651\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631");
                    zekrStep = "allahoakbar";
                }

                break;
            case "esteghfar":
            case "salavat":
                break;
            default:
                // Weekday entries end at 101: the count reaches 101 on the tap after 100, is reset
                // to 0, and the closing message replaces the number.
                if (count == 101) {

                    resetCount();
                    counterView.setText("قبول باشه.");
                    zekrOverrun = true;
                }
                break;
        }


        return zekrOverrun;
    }

    /**
     * Clears both in-memory counters and the stored value for the current key, then shows 0.
     */
    public void resetCount() {

        displayedCount = 0;
        count = 0;
        saveCount(0);
        counterView.setText("" + 0);

    }

    /**
     * Like resetCount but leaves 1, so the tap that crossed a phrase limit is shown as 1 for the
     * next phrase.
     */
    public void setCountToOne() {
        displayedCount = 1;
        count = 1;
        saveCount(1);
        counterView.setText("" + 1);
    }


}
