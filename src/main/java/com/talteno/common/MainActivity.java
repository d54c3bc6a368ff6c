/*
 * Builds the navigation drawer's eight rows, two of them headers, and swaps the matching fragment
 * into frame_container when a row is clicked; the help row starts HelpActivity instead. onCreate
 * reads the pro_version flag into a static field that isProVersion serves to other classes, and
 * creates the interstitial only when that flag is false. It shows the remote screen on a fresh
 * start and opens help on the first start, recorded in the default shared preferences. The action
 * bar's home button toggles the drawer.
 */
package com.talteno.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.talteno.common.adapter.NavDrawerListAdapter;
import com.talteno.common.ads.CustomInterstitialAd;
import com.talteno.common.fragment.KeyboardFragment;
import com.talteno.common.fragment.PairingFragment;
import com.talteno.common.fragment.RemoteFragment;
import com.talteno.common.fragment.SettingsFragment;
import com.talteno.common.fragment.SwipeFragment;
import com.talteno.common.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * Hosts the screens, which are picked from the navigation drawer. In the free build picking a
 * screen also asks for an interstitial ad.
 */
public class MainActivity extends Activity {
    /**
     * Drawer rows; 0 and 5 are headers.
     */
    private static final int REMOTE = 1, SWIPE = 2, KEYBOARD = 3, PAIRING = 4, SETTINGS = 6, HELP = 7;
    /**
     * Set in the default shared preferences once the help pages have been shown on first start.
     */
    private static final String HELP_SHOWN_PREF = "help_shown";
    /**
     * Static so isProVersion works without an activity reference; it is false until the first
     * onCreate has run.
     */
    private static boolean proVersion;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    /**
     * Null in the pro build, which the click listener checks before asking for an ad.
     */
    private CustomInterstitialAd customInterstitialAd;

    /**
     * Whether this is the pro build, as read from resources in onCreate.
     */
    public static boolean isProVersion() {
        return proVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first, so the static flag is set before the ad decision below and before any
        // fragment is created.
        proVersion = getResources().getBoolean(R.bool.pro_version);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.list_slidermenu);

        // Row order must match the position constants: header, four remote screens, header,
        // settings, help, giving positions 0 to 7.
        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
        navDrawerItems.add(new NavDrawerItem(getString(R.string.header_remote), true));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.remote), R.drawable.ic_remote));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.swipe), R.drawable.ic_swipe));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.keyboard), R.drawable.ic_keyboard));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.pairing), R.drawable.ic_pairing));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.header_app), true));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.settings), R.drawable.ic_settings));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.help), R.drawable.ic_help));
        drawerList.setAdapter(new NavDrawerListAdapter(this, navDrawerItems));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
                // customInterstitialAd is assigned further down in onCreate, before any click can
                // arrive, and stays null in the pro build.
                if (customInterstitialAd != null) {
                    customInterstitialAd.displayCustomInterstitialAd();
                }
            }
        });
        // Shows the home affordance whose android.R.id.home clicks onOptionsItemSelected turns
        // into drawer toggles.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        if (!proVersion) {
            customInterstitialAd = new CustomInterstitialAd(this,
                    (RelativeLayout) findViewById(R.id.spinner));
        }

        // On recreation the fragment manager restores the last screen itself, so adding the remote
        // screen again is skipped.
        if (savedInstanceState == null) {
            displayView(REMOTE);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written before help starts; apply saves in the background but updates the
        // in-memory preferences at once, so the next read already sees true.
        if (!preferences.getBoolean(HELP_SHOWN_PREF, false)) {
            preferences.edit().putBoolean(HELP_SHOWN_PREF, true).apply();
            // HELP makes no fragment, so the remote screen stays underneath and only the drawer is
            // closed.
            displayView(HELP);
        }
    }

    /**
     * Shows the screen of the drawer row at this position and closes the drawer.
     */
    private void displayView(int position) {
        // Stays null for HELP and for any position without a case, such as the headers 0 and 5, so
        // no transaction is made for them.
        Fragment fragment = null;
        switch (position) {
            case REMOTE:
                fragment = new RemoteFragment();
                break;
            case SWIPE:
                fragment = new SwipeFragment();
                break;
            case KEYBOARD:
                fragment = new KeyboardFragment();
                break;
            case PAIRING:
                fragment = new PairingFragment();
                break;
            case SETTINGS:
                fragment = new SettingsFragment();
                break;
            case HELP:
                // Help is a separate activity, so the current fragment and the checked row stay as
                // they were.
                startActivity(new Intent(this, HelpActivity.class));
                break;
        }
        if (fragment != null) {
            // replace removes whatever fragment is in frame_container first, so the container
            // holds one screen at a time.
            getFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment).commit();
            // Marks the row of the screen now shown; skipped when no fragment was made.
            drawerList.setItemChecked(position, true);
        }
        // Runs for every position, including help and unmatched ones.
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * The action bar's home button opens and closes the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the click; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                drawerLayout.openDrawer(drawerList);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
