/*
 * Robolectric tests for the screen that lists installed apps and lets the user check the ones to
 * skip. The checked names are stored comma-terminated under "skipAppsList" in the
 * "ProximityScreenOff" preferences. Every test installs three fake packages and seeds that list
 * with "Beta," before any activity exists. open() then polls until the screen's loader thread has
 * set an adapter, and row, names and isChecked read state back from freshly built adapter views.
 * The tests cover sort order, filtering, select-all, saving on destroy, and leaving before loading
 * ends.
 */
package com.prinolio.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinolio.screenoffpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsListTest {

	/**
	 * Kept so tests can drive later lifecycle steps, such as pause, stop and destroy, on the same
	 * activity that open() or a test built.
	 */
	private ActivityController<InstalledAppsList> controller;
	private ListView list;

	/**
	 * Registers the package with the shadow package manager and sets a non-localized label, so the
	 * screen shows exactly the given text as the app name.
	 */
	private static void install(String pkg, CharSequence label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		Context c = RuntimeEnvironment.getApplication();
		shadowOf(c.getPackageManager()).installPackage(info);
	}

	@Before
	public void installApps() {
		// Installed out of alphabetical order, so the sort assertion below can only pass if the
		// screen sorts the names itself.
		install("org.example.zeta", "Zeta");
		install("org.example.beta", "Beta");
		install("org.example.alpha", "Alpha Notes");
		// Committed before any activity is built so the screen reads it on load; the trailing
		// comma matches the saved format, e.g. "Beta,Zeta," once Zeta is checked too.
		RuntimeEnvironment.getApplication().getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE)
				.edit().putString("skipAppsList", "Beta,").commit();
	}

	/** Opens the screen and waits for its loader thread to hand over the list. */
	private InstalledAppsList open() throws InterruptedException {
		controller = Robolectric.buildActivity(InstalledAppsList.class).setup();
		list = controller.get().findViewById(R.id.listOfApps);
		// Polls at most 500 times at 10 ms, about five seconds, and idles the main looper on each
		// pass so a result posted from the loader thread is delivered; the adapter stays null
		// until then.
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("apps never loaded", list.getAdapter());
		return controller.get();
	}

	private View row(int i) {
		// Passes no recycled view, so each call builds a new row reflecting the adapter's current
		// data rather than a stale view.
		return list.getAdapter().getView(i, null, list);
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) row(i).findViewById(R.id.appNameText)).getText().toString());
		}
		return names;
	}

	private boolean isChecked(String name) {
		// The name must be in the current list; indexOf gives -1 otherwise, which is then passed
		// to getView as a position.
		return ((CheckBox) row(names().indexOf(name)).findViewById(R.id.isAppSelected)).isChecked();
	}

	@Test
	public void showsInstalledAppsSortedWithSkippedOnesChecked() throws Exception {
		open();
		List<String> names = names();
		assertTrue(names.containsAll(List.of("Alpha Notes", "Beta", "Zeta")));
		List<String> sorted = new ArrayList<>(names);
		// A null comparator sorts by natural String order, so the screen must list "Alpha Notes",
		// "Beta", "Zeta" in exactly that order.
		sorted.sort(null);
		assertEquals(sorted, names);
		assertTrue(isChecked("Beta"));
		assertFalse(isChecked("Zeta") || isChecked("Alpha Notes"));
	}

	@Test
	public void searchFiltersByNameAndClearingShowsAll() throws Exception {
		// Total row count before filtering, compared again after the search is cleared.
		int all = open().adapter.getCount();
		EditText search = controller.get().findViewById(R.id.EditText01);
		// Upper-case "ETA" keeps "Beta" and "Zeta" but drops "Alpha Notes", so the filter must
		// ignore case and match substrings while keeping sorted order.
		search.setText("ETA");
		assertEquals(List.of("Beta", "Zeta"), names());
		search.setText("");
		assertEquals(all, list.getAdapter().getCount());
	}

	@Test
	public void selectAllAndRowCheckboxes() throws Exception {
		InstalledAppsList a = open();
		CheckBox selectAll = a.findViewById(R.id.selectAllCheckBox);
		// The first click checks every row and the second click clears every row, including Beta,
		// which started checked.
		selectAll.performClick();
		for (String name : names()) {
			assertTrue(name, isChecked(name));
		}
		selectAll.performClick();
		for (String name : names()) {
			assertFalse(name, isChecked(name));
		}
		// After the rows were cleared, ticking Zeta's own checkbox must change only that row.
		row(names().indexOf("Zeta")).findViewById(R.id.isAppSelected).performClick();
		assertTrue(isChecked("Zeta"));
		assertFalse(isChecked("Beta"));
	}

	@Test
	public void leavingSavesCheckedNames() throws Exception {
		open();
		row(names().indexOf("Zeta")).findViewById(R.id.isAppSelected).performClick();
		// Destroying the activity saves the list: the stored "Beta," gains the newly checked
		// "Zeta," and a confirmation toast is shown.
		controller.pause().stop().destroy();
		assertEquals("Beta,Zeta,", controller.get().getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE)
				.getString("skipAppsList", null));
		assertEquals("Changes Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingBeforeAppsLoadKeepsTheStoredList() throws Exception {
		CountDownLatch loading = new CountDownLatch(1);
		// This label's toString blocks for up to ten seconds until the latch is released, so the
		// loader thread stalls while the activity is torn down.
		install("org.example.slow", new CharSequence() {
			public int length() { return 4; }
			public char charAt(int i) { return "Slow".charAt(i); }
			public CharSequence subSequence(int start, int end) { return "Slow".substring(start, end); }
			@Override
			public String toString() {
				try {
					loading.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return "Slow";
			}
		});
		controller = Robolectric.buildActivity(InstalledAppsList.class).setup();
		// Torn down while the apps are still loading, so saving must leave the stored "Beta," as
		// it is rather than replace it with an empty list.
		controller.pause().stop().destroy();
		// Releases the loader only after destroy, so it finishes with no activity left to update.
		loading.countDown();
		assertEquals("Beta,", controller.get().getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE)
				.getString("skipAppsList", null));
	}
}
