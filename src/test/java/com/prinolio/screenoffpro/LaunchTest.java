package com.prinolio.screenoffpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.licensing.ILicensingService;
import com.android.vending.licensing.RefusingLicensingService;
import com.android.vending.licensing.d;
import com.prinolio.settings.LicenseChecker;
import com.prinolio.ui.Sensors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** A licensing service that answers with code, or never when code is null. */
	static final class Answering extends Binder implements ILicensingService {
		/**
		 * Left null, checkLicense returns without calling the listener, which is what lets
		 * noAnswerWithin20SecondsCountsAsRefused reach its 20 s timeout.
		 */
		Integer code;

		Answering() {
			// Registering this object under DESCRIPTOR makes queryLocalInterface return it, so the
			// activity gets this instance itself rather than a proxy.
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public void checkLicense(long nonce, String pkg, d listener) {
			if (code != null) {
				// The response string carries the caller's own nonce and package back, and the
				// signature argument is null.
				listener.a(code, null, code + "|" + nonce + "|" + pkg + "|1|0|0");
			}
		}
	}

	private Application app;
	private SharedPreferences eula;
	/**
	 * One shared instance; a test sets code before calling bind so the activity sees it from the
	 * first request.
	 */
	private final Answering service = new Answering();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		eula = app.getSharedPreferences("pso.eula", Context.MODE_PRIVATE);
		// Default binding, so any test that does not rebind ends in the access-denied alert.
		bind(new RefusingLicensingService());
	}

	private void bind(IBinder binder) {
		// The shadow hands the binder only to bindService calls whose intent equals this one, so
		// action and package must match what the activity binds with.
		Intent licensing = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(licensing,
				new ComponentName("com.android.vending", binder.getClass().getName()), binder);
	}

	private MDUIFConn launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, MDUIFConn.class).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs the whole create, start and resume sequence, so the license check is already
		// under way when this returns.
		return Robolectric.buildActivity(MDUIFConn.class, intent).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void assertAccessDenied() {
		// Both halves together mean refused: the alert shows the access-denied text and nothing
		// was launched.
		assertEquals(app.getString(R.string.access_denied), shadowOf(latestAlert()).getMessage().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// a granted answer as the service would bring it (none can verify without the public key)
	private MDUIFConn grantedLaunch() {
		bind(service);
		MDUIFConn conn = launch();
		// Calls the callback directly with the activity and a zero byte; the service's code is
		// still null, so no other answer arrives.
		new EulaFlowCallback(conn, (byte) 0).onCheckStarted();
		return conn;
	}

	@Test
	public void refusedCheckShowsAccessDeniedAndOkOpensStoreSearch() {
		MDUIFConn conn = launch();
		idle();
		// The auth dialog was shown and already dismissed by the time the refusal alert is up.
		assertTrue(ShadowDialog.getShownDialogs().contains(conn.authDialog));
		assertFalse(conn.authDialog.isShowing());
		assertAccessDenied();

		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store search is built from the fullversion string resource.
		assertEquals("market://search?q=pname:" + app.getString(R.string.fullversion), store.getDataString());
		assertTrue(conn.isFinishing());
	}

	@Test
	public void applicationErrorIsToastedAndClosesApp() {
		// An error code is reported by its constant name in a toast, not by the access-denied
		// alert.
		service.code = LicenseChecker.ERROR_NOT_MARKET_MANAGED;
		bind(service);
		MDUIFConn conn = launch();
		idle();
		assertEquals("NOT_MARKET_MANAGED", ShadowToast.getTextOfLatestToast());
		assertFalse(conn.authDialog.isShowing());
		assertTrue(conn.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void grantedCheckSavesKeyAndAcceptedEulaOpensMenu() {
		MDUIFConn conn = grantedLaunch();
		String key = eula.getString("pso.access_key", null);
		assertEquals(conn.licenseChecker.obfuscate(key, "pso.access_key"), eula.getString("pso.obfu_access_key", null));
		assertFalse(conn.authDialog.isShowing());
		AlertDialog dialog = latestAlert();
		assertEquals(app.getString(R.string.eula_title), shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(eula.getBoolean("pso.eula.accepted", false));
		assertEquals(Sensors.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(conn.isFinishing());

		// once accepted, the next granted check opens the menu without the EULA
		MDUIFConn again = grantedLaunch();
		// The auth dialog is still the latest dialog, so no EULA alert was created on this second
		// launch.
		assertEquals(again.authDialog, ShadowDialog.getLatestDialog());
		assertEquals(Sensors.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A second grant keeps the key already stored.
		assertEquals(key, eula.getString("pso.access_key", null));
	}

	@Test
	public void decliningOrCancellingEulaClosesApp() {
		MDUIFConn conn = grantedLaunch();
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(conn.isFinishing());

		conn = grantedLaunch();
		// Cancelling, as a back press would, has the same effect as declining and leaves the
		// acceptance flag unset.
		latestAlert().cancel();
		idle();
		assertTrue(conn.isFinishing());
		assertFalse(eula.getBoolean("pso.eula.accepted", false));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void validKeyFromEarlierGrantOpensMenuDespiteRefusal() {
		grantedLaunch();
		// Rebinding the refusing service after the grant shows that the stored key alone opens the
		// menu.
		bind(new RefusingLicensingService());
		MDUIFConn conn = launch();
		idle();
		assertEquals(Sensors.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(conn.isFinishing());
	}

	@Test
	public void tamperedStoredKeyIsNotValid() {
		grantedLaunch();
		eula.edit().putString("pso.obfu_access_key", "tampered").commit();
		bind(new RefusingLicensingService());
		launch();
		idle();
		assertAccessDenied();
	}

	@Test
	public void grantedAnswerCountsAsRefusedWithoutPublicKey() {
		service.code = LicenseChecker.LICENSED;
		bind(service);
		launch();
		idle();
		assertAccessDenied();
		// A refused grant stores no key.
		assertFalse(eula.contains("pso.access_key"));
	}

	@Test
	public void noAnswerWithin20SecondsCountsAsRefused() {
		bind(service);
		MDUIFConn conn = launch();
		// At 19.9 s the dialog is still up; the next 100 ms reaches exactly 20 s, and the timeout
		// fires as a refusal.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19_900));
		assertTrue(conn.authDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertAccessDenied();
	}
}
