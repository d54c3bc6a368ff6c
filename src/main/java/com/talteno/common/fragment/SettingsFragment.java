package com.talteno.common.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.talteno.common.R;

/**
 * The "vibrate" and "alternative_codes_v2" settings; the screens reread them on resume.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
