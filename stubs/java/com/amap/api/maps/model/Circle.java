/*
 * Stand-in for the AMap SDK's Circle (see com.amap.api.maps.AMap): a circle on the map until remove().
 */
package com.amap.api.maps.model;

import java.util.List;

public class Circle {

    private final List<Circle> map;

    public Circle(CircleOptions options, List<Circle> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
