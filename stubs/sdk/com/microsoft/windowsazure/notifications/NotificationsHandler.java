package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Azure notifications handler base: the hub hands each push to onReceive.
 */
public abstract class NotificationsHandler {
    public void onReceive(Context context, Bundle bundle) {
    }
}
