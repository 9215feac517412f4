/*
 * Saves the keep-sensors-active check box, setting the box to the new Boolean and committing it
 * under "keepSensorsActive" in the private "ProximityScreenOff" preferences file.
 */
package com.prinolio.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class KeepSensorsActiveListener implements Preference.OnPreferenceChangeListener {

    final Preferences preferences;

    KeepSensorsActiveListener(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ((CheckBoxPreference)preference).setChecked(((Boolean)newValue).booleanValue());
        android.content.SharedPreferences.Editor editor = preferences.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean("keepSensorsActive", ((Boolean)newValue).booleanValue());
        editor.commit();
        // Returning true lets the framework accept the change as well.
        return true;
    }
}
