/*
 * Each getter reads the SharedPreferences given at construction on every call, with no caching, so
 * a later change to those preferences shows up at once.
 */
package net.draberix.de.pod;

import android.content.SharedPreferences;

/**
 * Settings read from the shared preferences under the keys of pref_general.
 */
public class SharedPreferencesSettings implements Settings {
    public static final String KEY_MY_NAME = "my_name";
    public static final String KEY_DEFAULT_LOCATION = "default_location";
    public static final String KEY_ROLE = "role";
    public static final String KEY_STATION = "station";

    private final SharedPreferences preferences;

    public SharedPreferencesSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String getMyName() {
        // An unset key yields null here and in every getter below, so callers must allow for a
        // missing value.
        return preferences.getString(KEY_MY_NAME, null);
    }

    @Override
    public String getDefaultLocation() {
        return preferences.getString(KEY_DEFAULT_LOCATION, null);
    }

    @Override
    public String getRole() {
        return preferences.getString(KEY_ROLE, null);
    }

    @Override
    public String getStation() {
        return preferences.getString(KEY_STATION, null);
    }
}
