/*
 * After a boot-completed broadcast, reads the default shared preferences and, if any key listed in
 * PREFERENCE_KEYS is on, posts one START_ALARM message to the NotificationHandler singleton so
 * that its background thread sets the daily alarms again.
 */
package com.jalderen.telugucalendar2017.notification;

import static com.jalderen.telugucalendar2017.utils.Constants.PREFERENCE_KEYS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.jalderen.telugucalendar2017.utils.AppLog;

public class DeviceBootReceiver extends BroadcastReceiver {

    private static final String TAG = "DeviceBootReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast with any other action is ignored.
        if(!intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
            return;

        //Start Alarm Service if any of notification setting is enabled
        //else do nothing
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        AppLog.i(TAG, "Checking for Notification Alarm...");

        for (int i = 0; i< PREFERENCE_KEYS.length; i++) {

            String key = context.getResources().getString(PREFERENCE_KEYS[i]);

            // A key that was never saved counts as enabled, so on a fresh install the alarms are
            // started.
            boolean isEnabled = sharedPreferences.getBoolean(key, true);

            if(isEnabled){

                AppLog.d(TAG, "Preference is enabled for: " + key);

                Message.obtain(NotificationHandler.getInstance(context),
                        NotificationHandler.START_ALARM, null).sendToTarget();

                // One message is enough, since START_ALARM sets both alarms whichever key was on.
                break;
            }
        }
    }
}
