/*
 * Shows a form for a name, email, mobile number, city and message, checks the required fields and
 * the network, then starts a SendIdeaTask and waits for its result. A Timer waits by reading the
 * static response string once a second on the UI thread and reacting to two recognised values. The
 * static sent flag links a finished send to the next submit, which clears the form first. Cancel
 * swaps this screen for a new menu_fragment in container_body.
 */
package com.example.lham.ashora;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class SendIdeaFragment extends android.support.v4.app.Fragment {
    View rootView;
    /**
     * Shared between the polling timer and whatever writes the result. It is reset to "" after a
     * recognised value, so a later send does not react to an earlier result.
     */
    public static String response = "";
    EditText nameField;
    EditText mailField;
    EditText mobileField;
    EditText cityField;
    EditText messageField;
    /**
     * Set to true by the timer after a successful send, and read and reset by submitForm. Being
     * static, it is kept while the process lives, even if the fragment is recreated.
     */
    static boolean sent;
    TextView titleLabel;
    TextView titleLabel2;
    TextView nameLabel;
    TextView mailLabel;
    TextView mobileLabel;
    TextView cityLabel;
    TextView messageLabel;
    Button cancelButton;
    Button okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.send_paper, container, false);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Samim_Bold.ttf");
        Typeface textTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Samim.ttf");
        cancelButton = (Button) rootView.findViewById(R.id.ic_cancel_send);
        nameField = (EditText) rootView.findViewById(R.id.name_family_edtext);
        mailField = (EditText) rootView.findViewById(R.id.mail_edtext);
        mobileField = (EditText) rootView.findViewById(R.id.mobile_edtext);
        cityField = (EditText) rootView.findViewById(R.id.city_edittext);
        messageField = (EditText) rootView.findViewById(R.id.message_edtext);

        titleLabel2 = (TextView) rootView.findViewById(R.id.text_idea_titel2);
        titleLabel = (TextView) rootView.findViewById(R.id.text_idea_titel);
        nameLabel = (TextView) rootView.findViewById(R.id.name_family);
        mailLabel = (TextView) rootView.findViewById(R.id.mail);
        mobileLabel = (TextView) rootView.findViewById(R.id.mobile);
        cityLabel = (TextView) rootView.findViewById(R.id.city);
        messageLabel = (TextView) rootView.findViewById(R.id.message);

        // Sets the shared title and screenMode 5. Because onCreateView runs after onCreate, this 5
        // replaces the 8 written there.
        Navigation.titleView.setText("ارسال ایده");
        Navigation.titleView.setTypeface(typeface);
        Navigation.screenMode = 5;

        titleLabel.setTypeface(textTypeface);
        titleLabel2.setTypeface(textTypeface);
        nameLabel.setTypeface(textTypeface);
        mailLabel.setTypeface(textTypeface);
        mobileLabel.setTypeface(textTypeface);
        cityLabel.setTypeface(textTypeface);
        messageLabel.setTypeface(textTypeface);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the current fragment with a new menu_fragment that has empty arguments.
                // The transaction is not added to the back stack.
                android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                menu_fragment menu_fragment = new menu_fragment();
                menu_fragment.setArguments(new Bundle());
                fragmentTransaction.replace(R.id.container_body, menu_fragment);
                fragmentTransaction.commit();
            }
        });
        okButton = (Button) rootView.findViewById(R.id.ic_ok_send);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isNetworkAvailable shows its own toast when offline, so a false result here
                // needs no further message.
                if (isNetworkAvailable()) {
                    submitForm();
                }

            }
        });


        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Navigation.screenMode = 8;
        super.onCreate(savedInstanceState);

    }

    private void submitForm() {
        final Toast toast;
        // After a successful send, the next tap clears all five fields first. With them empty, the
        // checks below flag the required fields, and nothing is sent on that tap.
        if (sent) {
            nameField.setText("");
            mailField.setText("");
            cityField.setText("");
            messageField.setText("");
            mobileField.setText("");
            sent = false;
        }
        // The mobile number is never checked, so it is optional. Each empty required field gets
        // its own inline error.
        if (nameField.getText().toString().equals("")) {
            nameField.setError("این فیلد خالی است!");
        }
        if (mailField.getText().toString().equals("")) {
            mailField.setError("این فیلد خالی است!");
        }
        if (cityField.getText().toString().equals("")) {
            cityField.setError("این فیلد خالی است!");
        }
        // The summary toast appears only when the message is filled but another required field is
        // empty. For example, an empty name with a filled message gives a name error plus the
        // toast, while an empty message gives only the inline errors.
        if (messageField.getText().toString().equals("")) {
            messageField.setError("این فیلد خالی است!");
        } else {
            if (nameField.getText().toString().equals("") || mailField.getText().toString().equals("") || messageField.getText().toString().equals("") || cityField.getText().toString().equals("")) {

                toast = Toast.makeText(getActivity(), "لطفا قسمت های مشخص شده را تکمیل کنید.", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                try {
                    sendIdea(nameField.getText().toString(), mailField.getText().toString(), mobileField.getText().toString(), cityField.getText().toString(), messageField.getText().toString());
                } catch (Exception e) {
                    toast = Toast.makeText(getActivity(), "رخداد خطا!دوباره تلاش کنید.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }


        }
    }

    private void sendIdea(String name, String mail, String mobile, String city, String message) {

        try {
            // The task is started before the dialog is shown. The timer below relies on the task's
            // result reaching the static response field.
            SendIdeaTask sendIdeaTask = new SendIdeaTask("https://ideas.example/Ziarat_ashora_free/sendidea.php", name, mail, mobile, city, message);
            sendIdeaTask.execute();
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("کمی شکیبا باشید...");
            // Back presses cannot dismiss the dialog, so only the negative button or a recognised
            // response closes it.
            progressDialog.setCancelable(false);
            // This button dismisses the dialog only. The timer keeps polling, so a result that
            // arrives later still shows its toast.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "انصراف", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog.dismiss();
                }
            });
            progressDialog.show();
            // Poll once a second for the result written into response.
            final Timer timer = new Timer();
            // First check after 1 ms, then every 1000 ms until a recognised response or leaving the
            // screen cancels the timer.
            timer.scheduleAtFixedRate(new TimerTask() {

                // Runs on the Timer's own thread, which is why the dialog and toast work is posted
                // through runOnUiThread.
                @Override
                public void run() {


                    // The activity is read once, so a detach after this check can't leave the
                    // toasts without one.
                    final android.app.Activity activity = getActivity();
                    // With no activity the fragment is detached, so polling stops and no UI is
                    // touched.
                    if (activity == null) {
                        timer.cancel();
                    } else {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // Any value other than these two, including the empty string,
                                // leaves the timer running to check again on the next tick.
                                switch (response) {
                                    case "ok!!!":
                                        progressDialog.dismiss();
                                        Toast.makeText(activity, "ارسال موفقیت آمیز بود.باتشکراز همکاری شما", Toast.LENGTH_LONG).show();
                                        response = "";
                                        timer.cancel();
                                        // Makes the next submit clear the form before validating.
                                        sent = true;
                                        break;
                                    case "not ok!!":
                                        progressDialog.dismiss();
                                        Toast.makeText(activity, "خطا در عملیات,دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                                        response = "";
                                        timer.cancel();
                                        break;

                                }

                            }
                        });
                    }

                }

            }, 1, 1000);

        } catch (Exception e) {

            // Catches any exception thrown while creating the task, dialog or timer, and shows the
            // generic error toast instead.
            Toast toast = Toast.makeText(getActivity(), "رخداد خطا!دوباره تلاش کنید.", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Mobile and Wi-Fi are checked, and a connecting state counts as available. The toast shows
     * only when neither is up and at least one reports DISCONNECTED. Any other state returns false
     * silently. A type the device lacks has no info, and counts as neither.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobile == null ? null : mobile.getState();
        NetworkInfo.State wifiState = wifi == null ? null : wifi.getState();
        if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING || wifiState == NetworkInfo.State.CONNECTING || wifiState == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (mobileState == NetworkInfo.State.DISCONNECTED || wifiState == NetworkInfo.State.DISCONNECTED) {
            Toast.makeText(getActivity(), "اینترنت متصل نیست", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
