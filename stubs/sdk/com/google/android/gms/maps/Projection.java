/*
 * Maps between LatLng and view pixels with flat Mercator math, ignoring tilt and bearing, which
 * Google Maps applies.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for the Google Maps projection: Web Mercator at the camera's zoom, with the camera
 * target at the centre of the map's view.
 */
public final class Projection {
    private static final double TILE = 256;
    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] world = toWorld(latLng);
        double[] center = toWorld(camera.target);
        return new Point((int) Math.round(world[0] - center[0] + view.getWidth() / 2.0),
                (int) Math.round(world[1] - center[1] + view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double[] center = toWorld(camera.target);
        double size = TILE * Math.pow(2, camera.zoom);
        double x = center[0] + point.x - view.getWidth() / 2.0;
        double y = center[1] + point.y - view.getHeight() / 2.0;
        double longitude = x / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        // Only the top-left corner is filled, unlike Google Maps' four corners and bounds.
        return new VisibleRegion(fromScreenLocation(new Point(0, 0)));
    }

    private double[] toWorld(LatLng latLng) {
        double size = TILE * Math.pow(2, camera.zoom);
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double x = (latLng.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }
}
