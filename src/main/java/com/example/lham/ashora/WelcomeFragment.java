/*
 * Shows an onboarding pager of six slide layouts with a row of dot indicators and previous/next
 * buttons. The ViewPager gets its pages from the inner SlideAdapter, which reads the same
 * slideLayouts array, so that array fixes both page order and page count. Each page change reaches
 * addBottomDots through the page change listener, which redraws the dots for the new position, and
 * the buttons move the pager by one page through getRelativePage. It also sets
 * Navigation.screenMode and makes the host activity's status bar transparent.
 */
package com.example.lham.ashora;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WelcomeFragment extends Fragment {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Holds layout ids in display order; it must be filled before addBottomDots or the adapter
     * run, since both read its length.
     */
    private int[] slideLayouts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_welcome, container, false);

        //Record screen id
        Navigation.screenMode = 7;

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.layoutDots);

        Button previousButton = (Button) view.findViewById(R.id.btn_skip);
        Button nextButton = (Button) view.findViewById(R.id.btn_next);

        // Slides are listed out of numeric order, so slide5 is shown third and slide3 fourth.
        slideLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide5,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4,
                R.layout.welcome_slide6};


        //add bottom dots
        addBottomDots(0);

        //making notification bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs only on API 21 and above, where setStatusBarColor exists; it changes the whole
            // activity window, not just this fragment's view.
            Window w = getActivity().getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }


        SlideAdapter slideAdapter = new SlideAdapter();
        viewPager.setAdapter(slideAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        previousButton.setText("قبلی");
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // skip the current view and move back to previous!
                int curr = getRelativePage(-1);
                // Moves one page back from the current item, e.g. from page 3 the target is page
                // 2.
                if (curr < slideLayouts.length) {
                    viewPager.setCurrentItem(curr);
                }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //check if user reached the end of slides!
                int curr = getRelativePage(1);
                // On the last page (index 5) the target is 6, which equals the length, so the
                // click does nothing.
                if (curr < slideLayouts.length) {
                    viewPager.setCurrentItem(curr);
                }
            }
        });

        return view;
    }

    /**
     * Rebuilds every dot on each call: all dots get the inactive color for currentPage, then the
     * dot at currentPage gets that page's active color. Both color arrays are indexed by page, so
     * each resource array needs at least one entry per slide. Example: currentPage 2 gives six
     * dots in colorsInactive[2], with the third dot in colorsActive[2].
     */
    private void addBottomDots(int currentPage) {

        TextView dots[] = new TextView[slideLayouts.length];

        int colorsActive[] = getResources().getIntArray(R.array.array_dot_active);
        int colorsInactive[] = getResources().getIntArray(R.array.array_dot_inactive);

        // Clearing first keeps the dot count equal to slideLayouts.length instead of adding six
        // more on every page change.
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());

            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    /**
     * The offset is relative to the pager's current item, e.g. current 4 with offset 1 gives 5.
     */
    private int getRelativePage(int offset) {
        return viewPager.getCurrentItem() + offset;
    }
    //  page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * The ViewPager asks this adapter to create and destroy pages as it scrolls; getCount follows
     * slideLayouts.
     */
    private class SlideAdapter extends PagerAdapter {

        private LayoutInflater inflater;


        @Override
        public boolean isViewFromObject(View view, Object o) {
            // True only for the same view instantiateItem inflated and returned for that page.
            return view == o;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each page inflates its own layout and adds it to container. The matching removal is
            // in destroyItem.
            View view = inflater.inflate(slideLayouts[position], container, false);


            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);

        }
    }
}
