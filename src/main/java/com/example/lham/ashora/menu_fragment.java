/*
 * Shows the main menu: it titles the header with the app name and sets Navigation.screenMode to 1,
 * so back on the menu leaves the app. Five buttons each replace container_body with a new instance
 * of their screen class, and one starts UpdateTask with a horizontal, non-cancelable progress
 * dialog.
 */
package com.example.lham.ashora;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's hub: one button for each screen, and one that downloads the update.
 */
public class menu_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // Set on every view creation, so returning to the menu restores the mode that
        // Navigation.onBackPressed checks.
        Navigation.screenMode = 1;
        Navigation.titleView.setText(R.string.app_name);

        openOnClick(view, R.id.btn_ziyarat, ZiyaratFragment.class);
        // btn_settings opens DoaFragment, the pairing that NavigationTest expects.
        openOnClick(view, R.id.btn_settings, DoaFragment.class);
        openOnClick(view, R.id.btn_zekr, ZekrFragment.class);
        openOnClick(view, R.id.btn_idea, SendIdeaFragment.class);
        openOnClick(view, R.id.btn_welcome, WelcomeFragment.class);

        view.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("درحال دانلود...");
                // Back and outside touches cannot dismiss it; the task receives it through attach
                // before execute.
                progressDialog.setCancelable(false);
                UpdateTask updateTask = new UpdateTask();
                updateTask.attach(getActivity(), progressDialog);
                updateTask.execute();
            }
        });
        return view;
    }

    private void openOnClick(View view, int buttonId, final Class<? extends Fragment> screen) {
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment.instantiate builds the screen from its class name, and nothing is added
                // to the back stack, so back is handled by Navigation.onBackPressed.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_body, Fragment.instantiate(getActivity(), screen.getName()))
                        .commit();
            }
        });
    }
}
