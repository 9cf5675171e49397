/*
 * Stand-in for Google Maps' PolylineOptions (see com.google.android.gms.maps.GoogleMap).
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    /**
     * Defaults to 0, fully transparent, whereas Google Maps' PolylineOptions defaults to opaque
     * black (0xff000000).
     */
    int color;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) this.points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
