/*
 * Broadcast receiver that calls reload on its updater for every broadcast it gets, and does
 * nothing while no updater is assigned.
 */
package com.we.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Reloadable;

public class TickReceiver extends BroadcastReceiver {

    public Reloadable updater;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(updater != null){
            updater.reload();
        }
    }
}
