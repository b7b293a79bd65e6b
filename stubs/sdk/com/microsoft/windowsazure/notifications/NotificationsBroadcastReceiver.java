package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Azure notifications receiver that the manifest declares for GCM's receive
 * action: it hands each push's extras to a new instance of the app's registered handler class.
 */
public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationsHandler handler = NotificationsManager.createHandler(context);
        if (handler != null) {
            handler.onReceive(context, intent.getExtras());
        }
    }
}
