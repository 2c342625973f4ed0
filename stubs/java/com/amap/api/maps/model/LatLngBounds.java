/*
 * Stand-in for the AMap SDK's LatLngBounds (see com.amap.api.maps.AMap): the south-west and north-east corners.
 */
package com.amap.api.maps.model;

public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
