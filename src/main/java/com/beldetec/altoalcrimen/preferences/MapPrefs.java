/*
 * Declares the saved map camera state (bearing, tilt, zoom, latitude, longitude) as float
 * preferences with defaults, which MapPrefs_ repeats under the same keys.
 */
package com.beldetec.altoalcrimen.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultFloat;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface MapPrefs {
    @DefaultFloat(0)
    float bearing();

    @DefaultFloat(0)
    float tilt();

    @DefaultFloat(12.8f)
    float zoom();

    @DefaultFloat(-12.044573f)
    float latitude();

    @DefaultFloat(-77.04297f)
    float longitude();
}
