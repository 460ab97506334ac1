/*
 * Ties the camera's lifetime to the surface. surfaceCreated opens the default camera and starts
 * the preview. surfaceDestroyed or detaching from the window releases it and clears the field, so
 * the next preview reopens it. focus and switchFlashLight do nothing while no camera is open, and
 * takePicture first tries to open one.
 */
package com.velbedex.renberio.weight

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * The claim photo steps' camera view: shows the back camera's preview, focuses on request, takes a
 * JPEG and turns the torch on and off.
 */
@Suppress("DEPRECATION")
class CameraPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), SurfaceHolder.Callback {

    private var camera: Camera? = null
    private var flashOn = false

    init {
        holder.addCallback(this)
    }

    /** Opens the camera if needed and (re)starts the preview. */
    fun startPreview() {
        // Camera.open returns null when there is no back camera and throws RuntimeException when
        // it cannot connect. Either way nothing is stored, and the method returns without a
        // preview.
        val c = camera ?: try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }?.also { camera = it } ?: return
        c.setPreviewDisplay(holder)
        c.startPreview()
    }

    fun focus() {
        camera?.autoFocus(null)
    }

    /** Takes one picture; the preview stays stopped until startPreview is called again. */
    fun takePicture(callback: Camera.PictureCallback) {
        if (camera == null) startPreview()
        val c = camera ?: return
        isEnabled = false
        c.takePicture(null, null, callback)
    }

    fun switchFlashLight() {
        val c = camera ?: return
        flashOn = !flashOn
        // getParameters returns a copy, so the changed parameters take effect only when they are
        // written back.
        val parameters = c.parameters
        parameters.flashMode = if (flashOn) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        c.parameters = parameters
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.release()
        camera = null
    }

    /**
     * Also released on detach, in case the surface is not destroyed first. Clearing the field
     * stops a second release.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        camera?.release()
        camera = null
    }
}
