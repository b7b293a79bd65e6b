package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging: registering gives this installation a registration id,
 * the same one on every call.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging sInstance;
    private final String registrationId;

    private GoogleCloudMessaging(Context context) {
        registrationId = context.getPackageName() + ":" + UUID.randomUUID();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context);
        }
        return sInstance;
    }

    public String register(String... senderIds) {
        return registrationId;
    }
}
