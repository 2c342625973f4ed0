/*
 * Stand-in for the AMap SDK's CustomMapStyleOptions (see com.amap.api.maps.AMap): a map style, which the stand-in does not draw.
 */
package com.amap.api.maps.model;

public class CustomMapStyleOptions {

    public CustomMapStyleOptions setEnable(boolean enable) {
        return this;
    }

    public CustomMapStyleOptions setStyleData(byte[] styleData) {
        return this;
    }
}
