/*
 * Stand-in for the AMap SDK's Polygon (see com.amap.api.maps.AMap): a polygon on the map until remove().
 */
package com.amap.api.maps.model;

import java.util.List;

public class Polygon {

    private final List<Polygon> map;

    public Polygon(PolygonOptions options, List<Polygon> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
