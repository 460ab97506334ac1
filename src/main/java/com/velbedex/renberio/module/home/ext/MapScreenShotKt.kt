/*
 * Requests an AMap screenshot through a builder block: the block configures a fresh
 * ScreenShotCallbacks, and the listener forwards each bitmap to whichever handler was set.
 */
package com.velbedex.renberio.module.home.ext

import android.graphics.Bitmap

import com.amap.api.maps.AMap
import com.velbedex.renberio.module.home.callback.ScreenShotCallbacks

fun AMap.mapScreenShot(dsl: ScreenShotCallbacks.() -> Unit) {
    // The block runs before the request, so the handlers are in place when the listener fires.
    val callbacks = ScreenShotCallbacks().also(dsl)
    getMapScreenShot(object : AMap.OnMapScreenShotListener {
        override fun onMapScreenShot(bitmap: Bitmap) {
            // If no handler was set, the bitmap is dropped.
            callbacks.screenShotCallback?.invoke(bitmap)
        }

        override fun onMapScreenShot(bitmap: Bitmap, i: Int) {
            callbacks.indexedScreenShotCallback?.invoke(bitmap, i)
        }
    })
}
