package com.prinolio.screenoffpro;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin receiver whose rights let ScreenOff call DevicePolicyManager.lockNow.
 */
public class MyAdmin extends DeviceAdminReceiver {
}
