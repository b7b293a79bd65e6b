package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric SDK's start-up. Its only kit here, the Crashlytics stand-in, needs no
 * starting, so this does nothing.
 */
public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
