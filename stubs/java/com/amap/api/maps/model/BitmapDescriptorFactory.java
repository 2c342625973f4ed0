/*
 * Stand-in for the AMap SDK's BitmapDescriptorFactory (see com.amap.api.maps.AMap).
 */
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
