package com.microsoft.windowsazure.notifications;

import android.content.Context;

/**
 * Stand-in for the Azure notifications manager: it keeps the handler class that pushes go to.
 */
public class NotificationsManager {

    private static Class<? extends NotificationsHandler> sHandlerClass;

    public static void handleNotifications(Context context, String gcmSenderId, Class<? extends NotificationsHandler> handlerClass) {
        sHandlerClass = handlerClass;
    }

    public static Class<? extends NotificationsHandler> getHandlerClass() {
        return sHandlerClass;
    }
}
