// Stand-in for AMap com.amap.api.maps.MapView: the same plain view holding an AMap as the TextureMapView stand-in
// (no renderer behind either).
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends TextureMapView {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
