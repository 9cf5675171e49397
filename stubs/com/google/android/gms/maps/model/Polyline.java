/*
 * Stand-in for Google Maps' Polyline (see com.google.android.gms.maps.GoogleMap).
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;

    /**
     * Built directly from PolylineOptions, with points and color fixed; the public class comes
     * from GoogleMap.addPolyline and has setPoints and setColor.
     */
    public Polyline(PolylineOptions options) {
        points = options.points;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
