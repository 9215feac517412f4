/*
 * A Robolectric test that runs the app off the device. It registers RefusingLicensingService as
 * the binding for the licensing intent, builds and starts the chosen activity, and drains the main
 * looper so posted work such as the licence result runs. After each stage it logs new dialogs, the
 * latest toast, and started activities and services. If the latest dialog is a showing AlertDialog
 * with a visible positive button, it draws the screen and presses that button; otherwise it only
 * draws.
 */
package com.prinolio.screenoffpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.vending.licensing.RefusingLicensingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The app's start (README): launches the launcher activity, or the activity named by
 * -Dactivity=..., under Robolectric with the licensing stand-in from stubs/ bound as the licensing
 * service, prints what the screen shows, presses the positive button of the last dialog shown and
 * writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Same action and package as LicenseManager uses, so its bindService resolves to this
		// service instance instead of failing.
		Intent licensing = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(licensing,
				new ComponentName("com.android.vending", RefusingLicensingService.class.getName()), new RefusingLicensingService());

		String name = System.getProperty("activity", MDUIFConn.class.getName());
		Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(app, name);
		// Only the default activity gets the launcher category; any other activity gets a plain
		// MAIN intent.
		if (name.equals(MDUIFConn.class.getName())) {
			launch.addCategory(Intent.CATEGORY_LAUNCHER);
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		// setup drives the activity through create, start, resume and visible, so the progress
		// dialog and the licence check begin here.
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		System.out.println("started: " + name + ", title: " + activity.getTitle());
		show(activity, "on start");
		// Draining the looper runs work posted so far, such as a refusal posted by refuseWaiting,
		// which can then show the next dialog.
		shadowOf(Looper.getMainLooper()).idle();
		show(activity, "after the main loop ran");

		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing counts, so a dismissed progress dialog falls through
		// to the plain screenshot.
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			Button ok = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
			if (ok != null && ok.getVisibility() == View.VISIBLE) {
				screenshot(activity, dialog);
				System.out.println("pressing: " + ok.getText());
				ok.performClick();
				// The press may post further work, such as finishing or starting an activity, so
				// the looper is drained again before logging.
				shadowOf(Looper.getMainLooper()).idle();
				show(activity, "after the press");
				// There is no second screenshot, so target/screen.png shows the dialog as it was
				// before the press.
				return;
			}
		}
		screenshot(activity, dialog != null && dialog.isShowing() ? dialog : null);
	}

	/**
	 * Static, so each dialog is printed only once across all show calls; add returns false for a
	 * dialog already printed.
	 */
	private static final java.util.Set<Dialog> printed = new java.util.HashSet<Dialog>();

	private static void show(Activity activity, String when) {
		System.out.println("-- " + when + ":" + (activity.isFinishing() ? " activity finishing" : ""));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!printed.add(dialog)) {
				continue;
			}
			String state = dialog.isShowing() ? "" : " (closed since)";
			if (dialog instanceof AlertDialog) {
				System.out.println("dialog" + state + ": " + shadowOf((AlertDialog) dialog).getTitle() + " | "
						+ shadowOf((AlertDialog) dialog).getMessage());
			} else {
				System.out.println("dialog" + state + ": " + shadowOf(dialog).getTitle());
			}
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent next;
		// getNextStartedActivity removes each intent it returns, so every start is logged once and
		// the loop ends when the queue is empty.
		while ((next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("starts: " + next + (next.getData() != null ? " " + next.getDataString() : ""));
		}
		while ((next = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			System.out.println("starts service: " + next);
		}
	}

	private static void screenshot(Activity activity, Dialog dialog) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Math.max keeps both sizes at least 1, because createBitmap throws for a zero width or
		// height, as happens before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (dialog != null) {
			View top = dialog.getWindow().getDecorView();
			// Centres the dialog over the activity: with a 1080-pixel bitmap and an 800-pixel
			// dialog, the dialog is shifted right by 140 pixels.
			canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		// The relative path resolves against the working directory, and FileOutputStream throws
		// FileNotFoundException if target/ does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}
}
