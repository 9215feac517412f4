package com.prinolio.settings;

/**
 * Turns each incoming result into a LicenseResultTask posted on the manager's handler. The
 * constructor also schedules a LicenseTimeoutTask on that handler for 20000 ms (20 seconds) later.
 * The result task removes that timeout when a result arrives first.
 */
final class LicenseCallback extends com.android.vending.licensing.d {
		final LicenseChecker checker;
		Runnable	timeoutTask;
		final LicenseManager owner;

		public LicenseCallback(LicenseManager licensemanager, LicenseChecker licensechecker)
		{
			super();
			owner = licensemanager;
			checker = licensechecker;
			timeoutTask = new LicenseTimeoutTask(this, licensemanager);
			licensemanager.handler.postDelayed(timeoutTask, 20000L);
		}

		@Override
		public final void a(int i, String s, String s1)
		{
			// The arguments are reordered here: s1 is passed as the task's data and s as its
			// signature.
			owner.handler.post(new LicenseResultTask(this, i, s1, s));
		}

	}
