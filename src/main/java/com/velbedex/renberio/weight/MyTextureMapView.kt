package com.velbedex.renberio.weight

import android.content.Context
import android.util.AttributeSet
import com.amap.api.maps.TextureMapView

/**
 * The share page's map (layout home_activity_share_stroke): a TextureMapView the page drives
 * through the map view's own lifecycle calls.
 */
class MyTextureMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureMapView(context, attrs)
