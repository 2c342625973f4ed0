/*
 * Stand-in for the AMap SDK's VisibleRegion (see com.amap.api.maps.AMap): the part of the map in view.
 */
package com.amap.api.maps.model;

public class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
