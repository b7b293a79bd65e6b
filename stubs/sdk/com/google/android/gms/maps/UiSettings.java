package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps UI settings; there are no map controls to show here.
 */
public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
