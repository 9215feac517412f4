/*
 * Home-screen widget that shows whether the SensorMonitor service is running and starts or stops
 * it on a tap. onUpdate points every widget's icon at a broadcast with action
 * "ProximityScreenOff-PSO_WIDGET" and shows Running or Stopped from
 * DisplayNotification.isServiceRunning. onReceive handles that broadcast: before starting, it
 * checks the accepted EULA flag and the device-admin rights, and it redraws all widgets of this
 * provider. The "serviceStarted" preference is set to match each outcome. onUpdate also keeps its
 * arguments in static fields, which it reuses on later calls that pass null.
 */
package com.prinolio.ui;

import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prinolio.notification.DisplayNotification;
import com.prinolio.screenoffpro.MyAdmin;
import com.prinolio.screenoffpro.R;
import com.prinolio.screenoffpro.SensorMonitor;

public class ProximitySensorWidget extends AppWidgetProvider {

	public static String clickAction = "Clicked";	
	/**
	 * Set from "enableLogging" at the start of each onReceive, before super.onReceive dispatches
	 * to onEnabled or onUpdate, so those callbacks see the current value.
	 */
	private static boolean loggingEnabled = false;
	public static ProximitySensorWidget instance = null;
	/**
	 * Static copies of the last onUpdate arguments, used as fallbacks when onUpdate receives null.
	 */
	public static Context context;
	public static AppWidgetManager appWidgetManager;
	public static int appWidgetIds[];
	
	public ProximitySensorWidget() {
		super();
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		if(loggingEnabled) {
			Log.d("ProximityScreenOff", "WIDGET: enabledAppWidget ");
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final SharedPreferences preferences = context
				.getSharedPreferences("ProximityScreenOff",Context.MODE_PRIVATE);
		loggingEnabled = preferences.getBoolean("enableLogging", false);
		// AppWidgetProvider.onReceive dispatches the standard widget broadcasts, such as update
		// and enable, to the callbacks in this class.
		super.onReceive(context, intent);	
		if(loggingEnabled)
			Log.d("ProximityScreenOff", "WIDGET: onReceive ");
		
		String action = intent.getAction();
		if(action.equals("ProximityScreenOff-PSO_WIDGET")) {
			if(loggingEnabled)
				Log.d("ProximityScreenOff", "WIDGET: intent.getAction().equals(PSO_WIDGET) ");
			SharedPreferences.Editor editPref = preferences.edit();
			// The flag is flipped here; the branches below set it again.
			Boolean started = preferences.getBoolean("serviceStarted", false);
			editPref.putBoolean("serviceStarted", !started); 
			editPref.commit();
			
			// change the icon & text
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget);
			Intent startServiceIntent = new Intent(context, SensorMonitor.class);

			// A running service means this tap stops it; otherwise the tap tries to start it.
			if (!DisplayNotification.isServiceRunning(context)) {
				final SharedPreferences prefs = context
						.getSharedPreferences("pso.eula", Context.MODE_PRIVATE);
				final boolean hasBeenAccepted = prefs.getBoolean("pso.eula.accepted", false);
				// Starting needs the EULA accepted in the "pso.eula" preferences and MyAdmin
				// active as device admin. If either is missing, the flag is reset to false and a
				// toast explains why.
				if(hasBeenAccepted)
				{
					// have admin rights not been granted?
					DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
					ComponentName cn = new ComponentName(context, MyAdmin.class);
					if (!dpm.isAdminActive(cn)) {
						editPref.putBoolean("serviceStarted", false);
						editPref.commit();
						Toast.makeText( context, "Please enable DEVICE_ADMIN or start service from ProximityScreenOffPro for the first time.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						views.setImageViewResource(R.id.widget_icon, R.drawable.pso_on);
						views.setTextViewText(R.id.title, "Running");
						
						// update all widgets of this provider
						AppWidgetManager gm = AppWidgetManager.getInstance(context);
						ComponentName cmpName = new ComponentName(context, ProximitySensorWidget.class);
						// getAppWidgetIds lists every placed widget of this provider, so all of
						// them show the same state.
						gm.updateAppWidget(gm.getAppWidgetIds(cmpName), views);
						context.startService(startServiceIntent);
						views.setImageViewResource(R.id.widget_icon, R.drawable.pso_on);
						views.setTextViewText(R.id.title, "Running");

						// Overwrites the flipped value, so the flag says started whatever it held
						// before.
						editPref.putBoolean("serviceStarted", true);
						editPref.commit();
					}
				}
				else
				{
					editPref.putBoolean("serviceStarted", false);
					editPref.commit();
					Toast.makeText( context, "Please launch the main app ProximityScreenOffPro for the first time.", Toast.LENGTH_SHORT).show();
				}
			} else {
				views.setImageViewResource(R.id.widget_icon, R.drawable.pso_off);
				views.setTextViewText(R.id.title, "Stopped");
				// update all widgets of this provider
				AppWidgetManager gm = AppWidgetManager.getInstance(context);
				ComponentName cmpName = new ComponentName(context, ProximitySensorWidget.class);
				gm.updateAppWidget(gm.getAppWidgetIds(cmpName), views);
				// The intent names only the SensorMonitor class, so the same intent serves for
				// both starting and stopping.
				context.stopService(startServiceIntent);
				views.setImageViewResource(R.id.widget_icon, R.drawable.pso_off);
				views.setTextViewText(R.id.title, "Stopped");
				editPref.putBoolean("serviceStarted", false);
				editPref.commit();
			}
		}
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
		// Null arguments fall back to the values saved by the previous call.
		if(context == null)
			context = this.context;
		if(appWidgetManager == null)
			appWidgetManager = this.appWidgetManager;
		if(appWidgetIds == null)
			appWidgetIds = this.appWidgetIds;
		instance = this;
		this.context = context;
		this.appWidgetManager = appWidgetManager;
		this.appWidgetIds = appWidgetIds;
		
		if(loggingEnabled)
			  Log.d("ProximityScreenOff", "WIDGET: onUpdate");
		
		for (int cTracker = 0, widgetCount = appWidgetIds.length; cTracker < widgetCount; cTracker++) {
			// Check that there's a valid integer in the list for this AWI.
			if(appWidgetIds.length > 0) {
				// The AWI of the widget to update.
				int appWidgetId = appWidgetIds[cTracker];
				// Set up our intent for pending items
				Intent myIntent = new Intent(context, ProximitySensorWidget.class);
				myIntent.setAction("ProximityScreenOff-PSO_WIDGET");
				// Request code 0 with the same action gives every widget the same PendingIntent,
				// so any tap sends one identical broadcast back to this provider.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
				// Create a handle to the RemoteViews
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
				views.setOnClickPendingIntent(R.id.widget_icon, pendingIntent);

				// refresh the status
				if(loggingEnabled) 
					android.util.Log.d("ProximityScreenOff","WIDGET: refresh the status");
	 			// The state shown comes from whether the service is running, not from the
	 			// "serviceStarted" flag.
	 			if(DisplayNotification.isServiceRunning(context)) {
					if(loggingEnabled)
						android.util.Log.d("ProximityScreenOff","WIDGET: set status to started ");
					views.setImageViewResource(R.id.widget_icon,R.drawable.pso_on);
					views.setTextViewText(R.id.title, "Running");
				} else {
					if(loggingEnabled)
						android.util.Log.d("ProximityScreenOff","WIDGET: set status to stopped");
					views.setImageViewResource(R.id.widget_icon,R.drawable.pso_off);
					views.setTextViewText(R.id.title, "Stopped");
				}

				// Each widget id is updated with its own views object.
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}
}
