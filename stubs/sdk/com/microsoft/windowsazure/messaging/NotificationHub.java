package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an Azure Notification Hub: it records each registration id with its tags, in
 * memory, so they can be read back.
 */
public class NotificationHub {

    private static final Map<String, List<String>> sRegistrations = new LinkedHashMap<String, List<String>>();

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
    }

    public void register(String registrationId, String... tags) {
        synchronized (sRegistrations) {
            sRegistrations.put(registrationId, Arrays.asList(tags));
        }
    }

    public void unregisterAll(String registrationId) {
        synchronized (sRegistrations) {
            sRegistrations.remove(registrationId);
        }
    }

    /**
     * The tags registered for each registration id.
     */
    public static Map<String, List<String>> getRegistrations() {
        synchronized (sRegistrations) {
            return new LinkedHashMap<String, List<String>>(sRegistrations);
        }
    }
}
