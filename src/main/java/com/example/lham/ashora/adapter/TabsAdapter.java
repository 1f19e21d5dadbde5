/*
 * Supplies the three pages of a tab pager: settings at position 0, Persian text at 1 and Arabic
 * text at 2, each with a Persian title.
 */
package com.example.lham.ashora.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.lham.ashora.ArabicFontFragment;
import com.example.lham.ashora.PersianTextFragment;
import com.example.lham.ashora.SettingsFragment;

public class TabsAdapter extends FragmentPagerAdapter {

    public TabsAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle; any other position reaches their null
        // returns.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SettingsFragment();
            case 1:
                return new PersianTextFragment();
            case 2:
                return new ArabicFontFragment();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "تنظیمات";
            case 1:
                return "متن فارسی";
            case 2:
                return "متن عربی";

        }
        return null;
    }
}
