/*
 * Handles each push from the hub. It reads the message text and an optional town notification
 * JSON, raises the stored badge count by one, and posts a status-bar notification whose tap opens
 * SplashScreen_ with the message and the new count. Last it sends a local "push-received"
 * broadcast so a screen that listens, such as an open map, can refresh.
 */
package com.beldetec.altoalcrimen.communication;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.activities.SplashScreen_;
import com.beldetec.altoalcrimen.model.PushNotificationMessage;
import com.beldetec.altoalcrimen.model.TownNotification;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Receives the hub's pushes. A push carries its key, the message text and the town notification
 * as JSON. Each one raises the badge count, posts a status-bar notification that opens
 * SplashScreen_ with the message and the count, and tells an open map through "push-received".
 */
public class NotificationsHandler extends com.microsoft.windowsazure.notifications.NotificationsHandler {

    /**
     * Bundle keys of a push: the push key, the shown text and the town notification as JSON.
     */
    public static final String KEY_PUSH = "pushKey";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TOWN_NOTIFICATION = "townNotification";
    /**
     * One fixed id, so each push replaces the previous status-bar notification rather than
     * stacking; setNumber shows how many have arrived.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Bundle bundle) {
        String message = bundle.getString(KEY_MESSAGE);
        TownNotification townNotification = null;
        // A missing or unparsable JSON leaves townNotification null, and the push is still shown.
        try {
            String json = bundle.getString(KEY_TOWN_NOTIFICATION);
            if (json != null) {
                townNotification = new ObjectMapper().readValue(json, TownNotification.class);
            }
        } catch (Exception e) {
            Log.d("NotificationsHandler", "Notificacion sin comuna", e);
        }
        PushNotificationMessage pushMessage = new PushNotificationMessage(bundle.getString(KEY_PUSH), message, townNotification);

        SharedPrefs_ prefs = new SharedPrefs_(context);
        // Stored count 2 becomes 3 and is saved before use, so the notification number and the
        // SplashScreen_ extra both show 3; opening the notifications list resets it to 0.
        int badge = prefs.badge_count().get() + 1;
        prefs.badge_count().put(badge);

        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP drops
        // any screens above an existing SplashScreen_.
        Intent intent = new Intent(context, SplashScreen_.class)
                .putExtra("notification", pushMessage)
                .putExtra("badge_number", badge)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the newest
        // extras, so a tap opens the latest message and count.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setNumber(badge)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);

        // A local broadcast reaches only receivers inside this app.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("push-received"));
    }
}
