/*
 * Shows the help as pages the user swipes through: onCreate sets the layout, finds the pager and
 * gives it an adapter whose page for each position is SplashScreenFragment.getInstance(position).
 */
package com.talteno.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talteno.common.fragment.SplashScreenFragment;

/**
 * The help pages, one SplashScreenFragment each, swiped through in a ViewPager.
 */
public class HelpActivity extends FragmentActivity {
    /**
     * Pages are positions 0 to 3; getCount returns this, so getItem is asked only for those.
     */
    private static final int PAGE_COUNT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return SplashScreenFragment.getInstance(position);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }
}
