// Stand-in for the platform's licensing service interface (bound with the action
// "com.android.vending.licensing.ILicensingService" in the package "com.android.vending"), as
// called by com.prinolio.settings.LicenseManager. Only the called members are here.
package com.android.vending.licensing;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Response codes the service answers with (listener.a), as LicenseChecker reads them:
 * 0x0 LICENSED, 0x1 NOT_LICENSED, 0x2 LICENSED_OLD_KEY, 0x3 ERROR_NOT_MARKET_MANAGED,
 * 0x4 ERROR_SERVER_FAILURE, 0x5 ERROR_OVER_QUOTA, 0x101 ERROR_CONTACTING_SERVER,
 * 0x102 ERROR_INVALID_PACKAGE_NAME, 0x103 ERROR_NON_MATCHING_UID.
 * LicenseChecker also reads 0x201 check in progress, 0x202 invalid public key and 0x203 missing
 * permission as application errors.
 */
public interface ILicensingService extends IInterface {

	/** The descriptor a bound binder is asked for (queryLocalInterface). */
	String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

	void checkLicense(long nonce, String packageName, d listener) throws RemoteException;
}
