/*
 * Broadcast receiver that, on any intent it receives, starts the floating icon service and the
 * messenger tracker service again; starting an already running service just delivers it another
 * start request.
 */
package com.welrovan.videocall.Broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrovan.videocall.Services.FloatingIconService;
import com.welrovan.videocall.Services.MessengerTrackerService;

public class RestartService extends BroadcastReceiver {
    private static final String TAG = "RestartMessengerShortcutService";

    @Override
    public void onReceive(Context context, Intent intent) {
        //RESTART SERVICES
        context.startService(new Intent(context, FloatingIconService.class));
        context.startService(new Intent(context, MessengerTrackerService.class));
    }
}
