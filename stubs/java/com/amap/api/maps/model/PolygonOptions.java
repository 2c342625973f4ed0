/*
 * Stand-in for the AMap SDK's PolygonOptions (see com.amap.api.maps.AMap): a polygon's corners and colours.
 */
package com.amap.api.maps.model;

public class PolygonOptions {

    public PolygonOptions addAll(Iterable<LatLng> latLngs) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }
}
