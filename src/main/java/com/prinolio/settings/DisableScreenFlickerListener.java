/*
 * Saves the disable-screen-flicker check box, setting the box to the new Boolean and committing it
 * under "disableScreenFlicker" in the private "ProximityScreenOff" preferences file.
 */
package com.prinolio.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class DisableScreenFlickerListener implements Preference.OnPreferenceChangeListener {

    final Preferences preferences;

    DisableScreenFlickerListener(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ((CheckBoxPreference)preference).setChecked(((Boolean)newValue).booleanValue());
        android.content.SharedPreferences.Editor editor = preferences.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean("disableScreenFlicker", ((Boolean)newValue).booleanValue());
        editor.commit();
        // Returning true lets the framework accept the change as well.
        return true;
    }
}
