/*
 * Saves the screen on/off delay chosen for flip cover mode, showing it on the list and committing
 * the same String under "screenOnOffDelayFlipCoverMode" in the private "ProximityScreenOff" file.
 */
package com.prinolio.settings;

import android.preference.ListPreference;
import android.preference.Preference;

final class FlipCoverModeDelayListener implements Preference.OnPreferenceChangeListener {

    final ScreenOffPreferences screenOffPreferences;

    FlipCoverModeDelayListener(ScreenOffPreferences screenOffPreferences) {
        this.screenOffPreferences = screenOffPreferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ((ListPreference)preference).setValue((String)newValue);
        android.content.SharedPreferences.Editor editor = screenOffPreferences.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
        editor.putString("screenOnOffDelayFlipCoverMode", (String)newValue);
        editor.commit();
        return true;
    }
}
