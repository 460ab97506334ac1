/*
 * Builds WeChat share requests for a web page or a local image file, each carrying a 200 by 200
 * PNG thumbnail, and sends them through the given IWXAPI.
 */
package com.velbedex.renberio.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.ByteArrayOutputStream
import java.net.URL

object WxShareHelper {
    fun shareWebpage(api: IWXAPI, imgUrl: String, link: String, title: String, desc: String, scene: Int) {
        val webpage = WXWebpageObject().apply { webpageUrl = link }
        val msg = WXMediaMessage().apply { mediaObject = webpage }
        try {
            // The image is fetched on the calling thread, and a null decode throws at the !!. Like
            // any network failure, that exception is caught, so the page is still shared without a
            // thumbnail.
            val bitmap = BitmapFactory.decodeStream(URL(imgUrl).openStream())
            // Scales to exactly 200 by 200, regardless of the source aspect ratio.
            val thumb = Bitmap.createScaledBitmap(bitmap!!, 200, 200, true)
            // createScaledBitmap may return the source itself when it already has the target size
            if (thumb !== bitmap) bitmap.recycle()
            msg.thumbData = bitmapToPngBytes(thumb, true)
        } catch (e: Exception) { e.printStackTrace() }
        msg.title = title; msg.description = desc
        api.sendReq(SendMessageToWX.Req().apply { transaction = buildTransaction("webpage"); message = msg; this.scene = scene })
    }

    fun shareImage(api: IWXAPI, path: String, scene: Int) {
        val msg = WXMediaMessage().apply { mediaObject = WXImageObject().apply { setImagePath(path) } }
        val bitmap = BitmapFactory.decodeFile(path)
        val thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true)
        // createScaledBitmap may return the source itself when it already has the target size
        if (thumb !== bitmap) bitmap.recycle()
        msg.thumbData = bitmapToPngBytes(thumb, true)
        api.sendReq(SendMessageToWX.Req().apply { transaction = buildTransaction("img"); message = msg; this.scene = scene })
    }

    /**
     * Appends the current time in milliseconds to the type, giving each request a distinct
     * transaction such as "webpage" followed by those digits.
     */
    private fun buildTransaction(type: String?) = if (type == null) "${System.currentTimeMillis()}" else "$type${System.currentTimeMillis()}"

    private fun bitmapToPngBytes(bitmap: Bitmap, recycle: Boolean): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        // Recycling comes after compress, so the returned bytes are already complete; both callers
        // pass true because the thumbnail is not used again.
        if (recycle) bitmap.recycle()
        val bytes = stream.toByteArray()
        try { stream.close() } catch (e: Exception) { e.printStackTrace() }
        return bytes
    }
}
