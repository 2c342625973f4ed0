/*
 * Stand-in for the AMap SDK's CircleOptions (see com.amap.api.maps.AMap): a circle's centre, radius and stroke.
 */
package com.amap.api.maps.model;

public class CircleOptions {

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
