/*
 * Queues licence checks until the licensing service is bound, then sends each one with a fresh
 * random nonce and a LicenseCallback. waitingChecks holds checks sent before the connection, and
 * pendingChecks holds checks sent and not yet ended. finishCheck unbinds once both are empty. The
 * entry points are synchronized on this manager, so calls from the connection, the handler and
 * callers are serialized. A failed bind or an unusable binder empties the waiting queue as
 * refusals.
 */
package com.prinolio.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import com.android.vending.licensing.ILicensingService;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Binds to the platform's licensing service and sends it the checks. Answers and the 20 s
 * timeouts (LicenseCallback) run on the main looper. No service, a failed bind, a failed call or
 * no answer in time all count as not allowed (onFinished).
 */
public final class LicenseManager implements ServiceConnection {

	static final String SERVICE_ACTION = "com.android.vending.licensing.ILicensingService";
	static final String SERVICE_PACKAGE = "com.android.vending";

	/**
	 * The main looper, not the caller's, so results reach activities on the UI thread wherever
	 * startCheck was called from.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	/** Checks sent to the service and not answered yet. */
	final Set<LicenseChecker> pendingChecks = new HashSet<LicenseChecker>();
	final String deviceId;

	private final Context context;
	private final String packageName;
	/**
	 * Each check gets its own 64-bit nonce, and isSignedAnswer compares it against the answer.
	 */
	private final SecureRandom random = new SecureRandom();
	/** Checks waiting for the service to connect. */
	private final Queue<LicenseChecker> waitingChecks = new LinkedList<LicenseChecker>();
	private ILicensingService service;
	/**
	 * True from a successful bindService until unbind runs, including the time before
	 * onServiceConnected; startCheck uses it so it does not bind twice.
	 */
	private boolean bound;

	public LicenseManager(Context context) {
		// The application context outlives the activity that started the check.
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.packageName = context.getPackageName();
		this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Starts a check: binds to the licensing service if needed and sends it once connected. The
	 * checker's callback hears the result on the main looper.
	 */
	public synchronized void startCheck(LicenseChecker checker) {
		if (service != null) {
			send(checker);
			return;
		}
		// The check is queued before binding, so either refuseWaiting or onServiceConnected finds
		// it, whichever way the bind turns out.
		waitingChecks.offer(checker);
		if (bound) {
			// already binding: sent from onServiceConnected
			return;
		}
		// setPackage makes the intent explicit, which bindService requires on current platform
		// versions.
		Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
		boolean ok;
		try {
			// BIND_AUTO_CREATE starts the licensing service if it is not already running.
			ok = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			ok = false;
		}
		if (ok) {
			bound = true;
		} else {
			// A false result or a SecurityException refuses every queued check; the refusals are
			// reported later on the main looper, not inside this call.
			refuseWaiting();
		}
	}

	@Override
	public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
		// Only a binder that is itself the service (the stand-in in stubs/) is used; there is no
		// proxy for a remote one here, so that counts as no service.
		IInterface local = binder == null ? null : binder.queryLocalInterface(ILicensingService.DESCRIPTOR);
		if (!(local instanceof ILicensingService)) {
			refuseWaiting();
			unbind();
			return;
		}
		service = (ILicensingService) local;
		LicenseChecker checker;
		// Draining in FIFO order sends the checks in the order startCheck received them.
		while ((checker = waitingChecks.poll()) != null) {
			send(checker);
		}
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
		// Checks in flight are left to their timeouts.
		service = null;
	}

	/**
	 * Called when a check got no answer in time: it counts as failed, so the checker reports it
	 * as not allowed (onFinished).
	 */
	synchronized void checkLicense(LicenseChecker checker) {
		// A check that finishCheck has already removed is not reported again, so this path reports
		// each check at most once.
		if (pendingChecks.contains(checker)) {
			checker.reportNotAllowed();
		}
	}

	/**
	 * Ends a check (answered or timed out); unbinds once no check is left.
	 */
	synchronized void finishCheck(LicenseChecker checker) {
		pendingChecks.remove(checker);
		// Waiting checks also keep the binding, because they still need the service once it
		// connects.
		if (pendingChecks.isEmpty() && waitingChecks.isEmpty()) {
			unbind();
		}
	}

	private void send(LicenseChecker checker) {
		// The nonce is set on the checker before the remote call, so any answer can be matched
		// against it; a negative value is possible.
		long nonce = random.nextLong();
		checker.setNonce(nonce);
		// The check is added before the call, so an immediate answer or failure already finds it
		// pending.
		pendingChecks.add(checker);
		// arms the timeout; the answer is posted to the handler
		LicenseCallback callback = new LicenseCallback(this, checker);
		try {
			service.checkLicense(nonce, packageName, callback);
		} catch (RemoteException e) {
			// The order matters: the armed timeout is cancelled, checkLicense reports while the
			// check is still pending, and finishCheck then removes it and may unbind. Swapping the
			// last two calls would report nothing.
			handler.removeCallbacks(callback.timeoutTask);
			checkLicense(checker);
			finishCheck(checker);
		}
	}

	// every waiting check is not allowed, reported on the main looper
	private void refuseWaiting() {
		LicenseChecker checker;
		while ((checker = waitingChecks.poll()) != null) {
			final LicenseChecker refused = checker;
			// The refusal is posted rather than called, so the callbacks run on the main looper
			// after this synchronized method has returned.
			handler.post(new Runnable() {
				@Override
				public void run() {
					refused.reportNotAllowed();
				}
			});
		}
	}

	private void unbind() {
		if (bound) {
			try {
				context.unbindService(this);
			} catch (IllegalArgumentException e) {
				// not registered: nothing to release
			}
			bound = false;
		}
		// service is cleared even when nothing was bound, so the next startCheck queues and binds
		// again.
		service = null;
	}
}
