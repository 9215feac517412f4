/*
 * Saves the disable-notification check box, setting the box to the new Boolean and committing it
 * under "disableNotification" in the private "ProximityScreenOff" preferences file.
 */
package com.prinolio.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class DisableNotificationListener implements Preference.OnPreferenceChangeListener {

    final Preferences preferences;

    DisableNotificationListener(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ((CheckBoxPreference)preference).setChecked(((Boolean)newValue).booleanValue());
        android.content.SharedPreferences.Editor editor = preferences.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean("disableNotification", ((Boolean)newValue).booleanValue());
        editor.commit();
        return true;
    }
}
