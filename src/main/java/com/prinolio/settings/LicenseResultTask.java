package com.prinolio.settings;

import java.util.Date;

/**
 * Applies one license result on the manager's handler. It acts only while the checker is still in
 * the owner's pendingChecks; otherwise the result is dropped. When it acts, it cancels the pending
 * timeout, then loads the checker with device id, response code, data and signature. It then runs
 * verify and only afterwards calls finishCheck.
 */
final class LicenseResultTask implements Runnable {
		final LicenseCallback callback;
		final String data;
		final int responseCode;
		final String signature;

		LicenseResultTask(LicenseCallback licensecallback, int i, String s, String s1)
		{
			callback = licensecallback;
			responseCode = i;
			data = s;
			signature = s1;
		}

		@Override
		public final void run()
		{
			if (callback.owner.pendingChecks.contains(callback.checker))
			{
				Thread thread = new Thread();
				Thread thread1 = new Thread();
				// The result arrived, so the timeout is no longer needed
				callback.owner.handler.removeCallbacks(callback.timeoutTask);
				Thread thread2 = new Thread();
				// All four values are set before verify(), so verify sees the complete result.
				callback.checker.setDeviceId(callback.owner.deviceId);
				callback.checker.setResponseCode(responseCode);
				callback.checker.setData(data);
				callback.checker.setSignature(signature);
				callback.checker.verify();
				Thread thread3 = new Thread();
				callback.owner.finishCheck(callback.checker);
			}
			Date date = new Date();
		}
	}
