package com.microsoft.windowsazure.notifications;

import android.content.Context;

/**
 * Stand-in for the Azure notifications manager. It keeps the name of the app's handler class in
 * the app's preferences, where NotificationsBroadcastReceiver finds it when a push arrives.
 */
public class NotificationsManager {

    private static final String PREFERENCES = "com.microsoft.windowsazure.notifications";
    private static final String HANDLER_CLASS = "handlerClass";

    public static void handleNotifications(Context context, String gcmSenderId, Class<? extends NotificationsHandler> handlerClass) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(HANDLER_CLASS, handlerClass.getName()).commit();
    }

    /**
     * A new instance of the handler class last given to handleNotifications, or null if none was.
     */
    static NotificationsHandler createHandler(Context context) {
        String handlerClass = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(HANDLER_CLASS, null);
        try {
            return handlerClass == null ? null : (NotificationsHandler) Class.forName(handlerClass).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + handlerClass, e);
        }
    }
}
