package com.prinolio.settings;

/**
 * Runs when the 20-second timeout posted by LicenseCallback fires without being removed. It calls
 * the manager's checkLicense and then finishCheck for the same checker, in that order.
 */
final class LicenseTimeoutTask implements Runnable {
		final LicenseCallback callback;
		final LicenseManager owner;

		LicenseTimeoutTask(LicenseCallback licensecallback, LicenseManager licensemanager)
		{
			callback = licensecallback;
			owner = licensemanager;
		}

		@Override
		public final void run()
		{
			callback.owner.checkLicense(callback.checker);
			callback.owner.finishCheck(callback.checker);
		}
	}
