// Stand-in for the store's licence server: a local binder that always refuses. Not declared in
// the manifest; tests and the start register it under Robolectric with
// shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
// new ComponentName("com.android.vending", RefusingLicensingService.class.getName()), binder).
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;

/**
 * Answers every check at once with 0x1 (not licensed). It holds no signing key, so it signs
 * nothing: the signature is null and the data only carries the fields of an answer.
 */
public final class RefusingLicensingService extends Binder implements ILicensingService {

	/** The "not licensed" response code (see ILicensingService). */
	public static final int NOT_LICENSED = 0x1;

	public RefusingLicensingService() {
		// queryLocalInterface(DESCRIPTOR) then returns this object.
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public void checkLicense(long nonce, String packageName, d listener) {
		// code|nonce|package|versionCode|userId|timestamp
		String data = NOT_LICENSED + "|" + nonce + "|" + packageName + "|0|0|" + System.currentTimeMillis();
		// Answers synchronously, before checkLicense returns, unlike the store's oneway service,
		// which replies later.
		listener.a(NOT_LICENSED, null, data);
	}
}
