/*
 * Builds a list screen of the device's proximity and light sensors and opens the monitor screen
 * for the one the user taps. onCreate filters all sensors into SensorItem wrappers, which an
 * ArrayAdapter shows. onListItemClick reads the tapped item back from that adapter and passes the
 * sensor's name as the "sensorname" extra. SensorListMonitor then uses that name to find the same
 * sensor again.
 */
package com.prinolio.settings.sensors;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prinolio.screenoffpro.R;

import java.util.ArrayList;
import java.util.List;

public class SensorList extends ListActivity{
	private ArrayAdapter adapter;
	private SensorManager sensorManager;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.sensor_list);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> slist = sensorManager.getSensorList(Sensor.TYPE_ALL);

		ArrayList list = new ArrayList();

		// only proximity and light sensors are offered
		for (int i = 0; i < slist.size(); i++) 
		{if(slist.get(i).getType() == Sensor.TYPE_PROXIMITY || slist.get(i).getType() == Sensor.TYPE_LIGHT){
				list.add(new SensorItem(this, slist.get(i)));
			}
		}

		// simple_list_item_1 shows each item's toString, so every row shows its sensor's name.
		adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, list);
		setListAdapter(this.adapter);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions follow the filtered list, not the full sensor list, so the item must be read
		// from the adapter.
		SensorItem sItem = (SensorItem) adapter.getItem(position);
		String sensorName = sItem.getSensor().getName();
		Intent intent = new Intent(this, SensorListMonitor.class);
		intent.putExtra("sensorname", sensorName);
		startActivity(intent);
	}
}
