/*
 * Stand-in for Google Maps' MarkerOptions (see com.google.android.gms.maps.GoogleMap).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    /**
     * Options are kept in package fields with no getters; the public class exposes getPosition,
     * getTitle and many more options.
     */
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
