/*
 * Saves the screen-on check box, setting the box to the new Boolean and committing it under
 * "enableScreenOn" in the private "ProximityScreenOff" preferences file of the screen-off settings
 * screen.
 */
package com.prinolio.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class EnableScreenOnListener implements Preference.OnPreferenceChangeListener {

    final ScreenOffPreferences screenOffPreferences;

    EnableScreenOnListener(ScreenOffPreferences screenOffPreferences) {
        this.screenOffPreferences = screenOffPreferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ((CheckBoxPreference)preference).setChecked(((Boolean)newValue).booleanValue());
        android.content.SharedPreferences.Editor editor = screenOffPreferences.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean("enableScreenOn", ((Boolean)newValue).booleanValue());
        editor.commit();
        // Returning true lets the framework accept the change as well.
        return true;
    }
}
