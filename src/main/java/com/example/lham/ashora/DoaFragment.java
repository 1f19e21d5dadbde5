/*
 * Builds a tabbed screen: it inflates a layout holding a TabLayout and a ViewPager, fills the
 * pager with a TabsAdapter backed by the child fragment manager, and links the tabs to the pager.
 * It also writes its screen id and header text into static fields of Navigation, so that activity
 * must have set titleView before this view is created.
 */
package com.example.lham.ashora;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lham.ashora.adapter.TabsAdapter;

public class DoaFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Record screen id
        Navigation.screenMode = 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doa, container, false);
                // Loaded from the app's assets on every view creation and used only for the shared
                // header title.
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"font/Samim_Bold.ttf");

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // Linking is posted to the tab layout's message queue, so it runs after onCreateView
        // returns rather than during inflation.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        // Initialize header
        Navigation.titleView.setText("تنظیمات");
        Navigation.titleView.setTypeface(typeface);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



}
