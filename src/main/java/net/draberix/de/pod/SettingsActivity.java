package net.draberix.de.pod;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import net.draberix.de.operations.R;

/**
 * Edits the settings of pref_general: your name, default location, role and station.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
    }
}
