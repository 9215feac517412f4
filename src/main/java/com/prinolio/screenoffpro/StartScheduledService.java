/*
 * IntentService run by the daily start alarm; when DisplayNotification reports the monitor not
 * running, it opens the PSOToggle activity in a new task, which the service context requires.
 */
package com.prinolio.screenoffpro;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.prinolio.notification.DisplayNotification;

public class StartScheduledService extends IntentService {

    public StartScheduledService() {
        super("StartScheduledService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //turn on PSO only if it's not running
        if (!DisplayNotification.isServiceRunning(this)) {

            //turn on PSO
            Log.d(getClass().getSimpleName(), "ScheduledService:: StartPSO");
            Intent i = new Intent(this, PSOToggle.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }
}
