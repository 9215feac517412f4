/*
 * Main menu screen: a grid whose adapter is MenuAdapter and whose clicks go to
 * MenuItemClickListener, plus static helpers that start and stop SensorMonitor. On the first run,
 * onCreate writes default settings to "ProximityScreenOff". If the device has no proximity sensor,
 * it also switches to the light sensor and shows a notice. It then asks AppRater whether to show
 * its dialog. Both helpers write "serviceStarted" before calling the service, the same flag the
 * widget keeps.
 */
package com.prinolio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.widget.GridView;

import com.prinolio.screenoffpro.R;
import com.prinolio.screenoffpro.SensorMonitor;

import java.util.List;

public class Sensors extends ActionBarActivity{

	/**
	 * iconIds and titles pair by index: index 0 is start_service with "Start Service" and index 7
	 * is uninstall with "Uninstall".
	 */
	Integer[] iconIds = new Integer[] { R.drawable.start_service, R.drawable.settings_modes_256,R.drawable.settings_sensor_256,R.drawable.settings,R.drawable.ignore_apps_list, R.drawable.help, R.drawable.info,R.drawable.uninstall};
	String[] titles = new String[] {"Start Service","Gestures","Select Sensors","All Settings","Ignore Apps", "Help","Info","Uninstall"};

	// mark the service stopped, restore a one-minute screen timeout if needed and stop the monitor
	public static void stopSensorService(Context sensors) {
		SharedPreferences preferences = sensors.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);
		SharedPreferences.Editor editPref = preferences.edit();
		editPref.putBoolean("serviceStarted", false);
		editPref.commit();
		// Writing SCREEN_OFF_TIMEOUT through Settings.System needs the WRITE_SETTINGS permission,
		// and the value is in milliseconds.
		if (preferences.getBoolean("timeoutScreenOff", false)) {
			Settings.System.putInt(sensors.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		}
		sensors.stopService(new Intent(sensors, SensorMonitor.class));
	}

	// mark the service started and start the monitor
	public static void startSensorService(Context sensors) {
		SharedPreferences.Editor editPref = sensors.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE).edit();
		editPref.putBoolean("serviceStarted", true);
		editPref.commit();
		sensors.startService(new Intent(sensors, SensorMonitor.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final SharedPreferences preferences = getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE); 
		final SharedPreferences prefsMain = PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.main);
		
		// has the app been run before?
		if (preferences.getBoolean("isFirstRun", true)) {
			
			SharedPreferences.Editor editPref = preferences.edit();
			// isFirstRun is cleared at once, so this block runs only on the first launch.
			editPref.putBoolean("isFirstRun", false);
			editPref.commit();
			
			// set default preferences
			editPref.putBoolean("timeoutScreenOff",true); 
			editPref.putBoolean("isDeviceAdmin",false); 
			editPref.putBoolean("rootScreenOff",false); 
			editPref.commit();
			
			// no proximity sensor?
			SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			// getSensorList returns an empty list when the device has no sensor of that type.
			List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
			if (sensorList.size() == 0) {
				// The light-sensor fallback is written to both the "ProximityScreenOff" store and
				// the default preferences store, so each holds the same three values.
				// SensorListMonitor passes the "3" for listSensorSensitivity to registerListener,
				// where it matches SensorManager.SENSOR_DELAY_NORMAL.
				editPref.putString("sensorToUse", "2");
				editPref.putString("listSensorSensitivity", "3");
				editPref.putBoolean("customSensorValues", true);
				editPref.commit();
				
				SharedPreferences.Editor editMain = prefsMain.edit();
				editMain.putString("sensorToUse", "2");
				editMain.putString("listSensorSensitivity", "3");
				editMain.putBoolean("customSensorValues", true);
				editMain.commit();

				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Setup Sensors");
				alertDialog.setMessage("Using the Light sensor as your device does not have a proximity sensor\n\n For more settings please go to \"Select Sensors\".");   
				alertDialog.setButton("OK", new DialogOkListener(this)); 
				alertDialog.show();
			}  
		}  

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new MenuAdapter(this,this));
		gridview.setOnItemClickListener(new MenuItemClickListener(this,preferences));
		// Every onCreate of this screen counts as a launch for the rating prompt.
		AppRater.showIfNeeded(this);		
	} 

	@Override
	protected void onResume() {
		super.onResume();
	}
}
