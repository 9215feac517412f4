/*
 * Shows the live readings of one sensor, chosen by name, as a number and as a scrolling line
 * chart. onCreate reads the "sensorname" extra and uses it as the title. onStart looks that name
 * up among all sensors, registers this activity as listener at the stored rate, and sets up the
 * plot. onSensorChanged then appends each first value to a bounded window, swaps it into the
 * series and redraws, and onStop unregisters. The series is made in the constructor and added to
 * the plot in onStart, so each event only replaces its model.
 */
package com.prinolio.settings.sensors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.LineAndPointRenderer;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.prinolio.screenoffpro.R;

import java.util.LinkedList;
import java.util.List;

public class SensorListMonitor extends Activity implements SensorEventListener {
	private SensorManager sensorManager;
	private XYPlot plot = null;
	private SimpleXYSeries series = null;
	/**
	 * Holds at most 31 readings: the oldest is dropped only when the size is over 30 before the
	 * add, so a size of 31 drops to 30 and grows back to 31.
	 */
	private LinkedList values = new LinkedList();
	private String sensorName;

	public SensorListMonitor() {
		super();
		series = new SimpleXYSeries("Sensor");
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.monitor);
		Intent intent = getIntent();
		if(intent != null)
		{
			sensorName = intent.getStringExtra("sensorname");
			if(sensorName != null)
				setTitle(sensorName);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void onSensorChanged(SensorEvent event) {
		TextView f = (TextView) findViewById(R.id.f1);
		// Only values[0] is shown and plotted, which is the distance for a proximity sensor and
		// the lux level for a light sensor.
		f.setText("" + Float.toString(event.values[0]));

		// keep a sliding window of the latest values
		if (values.size() > 30) {
			values.removeFirst();
		}
		values.addLast(event.values[0]);
		series.setModel(values, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY);
		// Asks the plot view to draw again so the new window appears.
		plot.invalidate();
	}

	protected void onStart() {
		super.onStart();
		Sensor sensor = null;
		// get preferences
		final SharedPreferences preferences = getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);
		String listSensitivity = preferences.getString("listSensorSensitivity", "1");
		// The stored string is passed to registerListener as the sampling rate. The default "1"
		// matches SensorManager.SENSOR_DELAY_GAME, and a non-numeric value throws
		// NumberFormatException.
		int sensorSensitivity = Integer.parseInt(listSensitivity);
		if(sensorName != null)
		{
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> slist = sensorManager.getSensorList(Sensor.TYPE_ALL);
			// Sensors are matched by the name SensorList passed, and the first match wins. With no
			// name or no match, no listener is registered, but the plot is still set up with the 0
			// to 200 range.
			for (int i = 0; i < slist.size(); i++) {
				if(sensorName.equals(slist.get(i).getName()))
				{
					sensor = slist.get(i);
					break;
				}
			}
			if(sensor != null)
				sensorManager.registerListener(this, sensor, sensorSensitivity);
		}
		
		plot = (XYPlot) findViewById(R.id.aprHistoryPlot);
		// For a proximity sensor the top of the range is its maximum range plus 20, so a 5 cm
		// sensor gives 25. Any other sensor gets 0 to 200.
		if(sensor != null && sensor.getType() == Sensor.TYPE_PROXIMITY)
			plot.setRangeBoundaries(Integer.valueOf(0), Float.valueOf(sensor.getMaximumRange() + 20), BoundaryMode.AUTO);
		else
			plot.setRangeBoundaries(Integer.valueOf(0), Integer.valueOf(200), BoundaryMode.AUTO);
		
		LineAndPointFormatter series1Format = new LineAndPointFormatter(Color.rgb(00, 00, 00), Color.BLUE, Color.RED, null);
		Paint lineFill = new Paint();
		lineFill.setAlpha(200);
		lineFill.setShader(new LinearGradient(0, 0, 0, 250, Color.WHITE, Color.BLUE, Shader.TileMode.MIRROR));
		series1Format.setFillPaint(lineFill);

		// The x axis is fixed at indexes 0 to 15 of the series.
		plot.setDomainBoundaries(Integer.valueOf(0), Integer.valueOf(15), BoundaryMode.FIXED);
		plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);

		plot.addSeries(series, series1Format);

		plot.calculateMinMaxVals();
		plot.updateRangeMinMaxForEdgeModel();

		plot.setDomainLabel(sensorName);
		plot.getDomainLabelWidget().pack();
		plot.setRangeLabel("Sensor Values");
		plot.getRangeLabelWidget().pack();
		plot.redraw();
	}
}
