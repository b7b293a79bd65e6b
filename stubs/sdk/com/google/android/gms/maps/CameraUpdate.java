package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for a Google Maps camera move: it gives the new position from the current one.
 */
public final class CameraUpdate {
    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    interface Move {
        CameraPosition from(CameraPosition current);
    }
}
