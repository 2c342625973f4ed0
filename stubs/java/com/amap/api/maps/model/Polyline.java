/*
 * Stand-in for the AMap SDK's Polyline (see com.amap.api.maps.AMap): a line on the map until remove().
 */
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

    private final PolylineOptions options;
    private final List<Polyline> map;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }
}
