/*
 * Robolectric tests for the sensor list screen and the per-sensor monitor, which shows the latest
 * reading and plots a history of readings. Fake sensors are added to the shadow sensor manager.
 * The monitor is started with the sensor's name in the "sensorname" extra, and readings are pushed
 * through sendSensorEventToListeners. RateShadow replaces the sensor manager shadow to capture the
 * registration rate, which the monitor takes from the "listSensorSensitivity" preference.
 */
package com.prinolio.settings.sensors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.prinolio.screenoffpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorMonitorScreenTest.RateShadow.class)
public class SensorMonitorScreenTest {

	/**
	 * Records the rate the app registers with, which ShadowSensorManager does not keep. Bound to the
	 * concrete class: Robolectric keeps the shadow type of classes shadowed by earlier tests.
	 */
	@Implements(className = "android.hardware.SystemSensorManager", isInAndroidSdk = false)
	public static class RateShadow extends ShadowSensorManager {
		/**
		 * Holds the last rate passed to registerListener; it stays -1 until a registration and is
		 * not reset between tests.
		 */
		static int rate = -1;

		@Implementation
		@Override
		protected boolean registerListener(SensorEventListener l, Sensor s, int r) {
			rate = r;
			// Delegates to the base shadow so the listener is still recorded for hasListener and
			// event delivery.
			return super.registerListener(l, s, r);
		}
	}

	private ShadowSensorManager manager;

	@Before
	public void setUp() {
		// With the Config above, this shadow is the RateShadow subclass, so the rate and the
		// listeners are seen through the same object.
		manager = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	}

	private Sensor add(int type, String name) {
		Sensor s = ShadowSensor.newInstance(type);
		shadowOf(s).setName(name);
		manager.addSensor(s);
		return s;
	}

	private ActivityController<SensorListMonitor> monitor(String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SensorListMonitor.class);
		if (name != null) {
			i.putExtra("sensorname", name);
		}
		return Robolectric.buildActivity(SensorListMonitor.class, i).setup();
	}

	private static XYSeries series(Activity a) {
		// The plot must hold exactly one series, whose points are the recorded readings.
		Set<XYSeries> set = ((XYPlot) a.findViewById(R.id.aprHistoryPlot)).getSeriesSet();
		assertEquals(1, set.size());
		return set.iterator().next();
	}

	@Test
	public void listShowsProximityAndLightAndOpensMonitor() {
		// Only the proximity and light sensors may be listed, not the accelerometer; the adapter's
		// order is not asserted, so names are sorted before comparing.
		add(Sensor.TYPE_PROXIMITY, "Prox A");
		add(Sensor.TYPE_ACCELEROMETER, "Accel B");
		add(Sensor.TYPE_LIGHT, "Light C");
		SensorList list = Robolectric.buildActivity(SensorList.class).setup().get();
		ListAdapter adapter = list.getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).toString());
		}
		names.sort(null);
		assertEquals(Arrays.asList("Light C", "Prox A"), names);

		// Clicking position 1 must open the monitor with that row's name as the extra.
		list.getListView().performItemClick(null, 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(SensorListMonitor.class.getName(), next.getComponent().getClassName());
		assertEquals(adapter.getItem(1).toString(), next.getStringExtra("sensorname"));
	}

	@Test
	public void monitorShowsAndPlotsSensorValues() {
		Sensor prox = add(Sensor.TYPE_PROXIMITY, "Prox A");
		// A stored sensitivity of "2" must reach registerListener unchanged as rate 2.
		RuntimeEnvironment.getApplication().getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE)
				.edit().putString("listSensorSensitivity", "2").commit();
		ActivityController<SensorListMonitor> c = monitor("Prox A");
		SensorListMonitor m = c.get();
		assertTrue(manager.hasListener(m, prox));
		assertEquals(2, RateShadow.rate);
		manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(prox, new float[] { 5f }).build());
		shadowOf(Looper.getMainLooper()).idle();
		// The reading 5f must appear as the text "5.0" and as the first plotted point.
		assertEquals("5.0", ((TextView) m.findViewById(R.id.f1)).getText().toString());
		assertEquals(1, series(m).size());
		assertEquals(5f, series(m).getY(0).floatValue(), 0f);

		// Pausing and stopping must unregister the monitor from every sensor.
		c.pause().stop();
		assertFalse(manager.hasListener(m));
	}

	@Test
	public void plotKeepsTheLatest31Values() {
		Sensor light = add(Sensor.TYPE_LIGHT, "Light C");
		SensorListMonitor m = monitor("Light C").get();
		// Sends the 32 values 0 to 31; the plot keeps only the newest 31 and drops the oldest, so
		// it runs from 1 to 31.
		for (int v = 0; v < 32; v++) {
			manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] { v }).build());
		}
		XYSeries s = series(m);
		assertEquals(31, s.size());
		assertEquals(1f, s.getY(0).floatValue(), 0f);
		assertEquals(31f, s.getY(30).floatValue(), 0f);
	}

	@Test
	public void unknownOrMissingNameRegistersNothing() {
		add(Sensor.TYPE_PROXIMITY, "Prox A");
		// An unknown name and a missing extra must both register nothing and leave the plot empty;
		// each activity is destroyed before the next pass.
		for (String name : new String[] { "Nope", null }) {
			ActivityController<SensorListMonitor> c = monitor(name);
			assertTrue(manager.getListeners().isEmpty());
			assertEquals(0, series(c.get()).size());
			c.pause().stop().destroy();
		}
	}
}
