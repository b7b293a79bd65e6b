package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps visible region: the corner points of the screen.
 */
public final class VisibleRegion {
    public final LatLng farLeft;

    public VisibleRegion(LatLng farLeft) {
        this.farLeft = farLeft;
    }
}
