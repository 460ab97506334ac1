/*
 * Holds the handlers that a map screenshot hands its bitmap to, and onScreenShot stores the
 * single-argument handler, replacing any earlier one.
 */
package com.velbedex.renberio.module.home.callback

import android.graphics.Bitmap

class ScreenShotCallbacks {
    var screenShotCallback: ((Bitmap) -> Unit)? = null
        private set
    var indexedScreenShotCallback: ((Bitmap, Int) -> Unit)? = null
        private set

    fun onScreenShot(block: (Bitmap) -> Unit) {
        screenShotCallback = block
    }
}
