// Stand-in for the licensing library's result listener (the binder the licensing service answers
// through), which com.prinolio.settings.LicenseCallback extends. Only the called members are here.
package com.android.vending.licensing;

import android.os.Binder;

/**
 * Receives the answer to one licence check. Response codes as documented in ILicensingService:
 * 0x0 licensed, 0x1 not licensed, 0x2 licensed (old key), 0x3 not market managed, 0x4 server
 * failure, 0x5 over quota, 0x101 error contacting server, 0x102 invalid package name, 0x103
 * non-matching uid.
 */
public abstract class d extends Binder {

	public abstract void a(int responseCode, String signature, String signedData);
}
