package com.microsoft.windowsazure.notifications;

import android.content.Context;

/**
 * Stand-in for the Azure notifications manager. There is no push service here to listen to, so
 * nothing is set up; a push is handed to the app's NotificationsHandler by whoever plays the hub.
 */
public class NotificationsManager {

    public static void handleNotifications(Context context, String gcmSenderId, Class<? extends NotificationsHandler> handlerClass) {
    }
}
