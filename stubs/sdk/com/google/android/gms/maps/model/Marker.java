/*
 * A marker stays in its map's list; remove() only drops it from that list.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for a Google Maps marker. It lives in its map's marker collection until removed.
 */
public final class Marker {
    private final String id;
    private final BitmapDescriptor icon;
    private final Collection<Marker> map;
    private LatLng position;
    private boolean visible = true;

    public Marker(String id, MarkerOptions options, Collection<Marker> map) {
        this.id = id;
        this.icon = options.getIcon();
        this.position = options.getPosition();
        this.map = map;
    }

    public String getId() {
        return id;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }
}
