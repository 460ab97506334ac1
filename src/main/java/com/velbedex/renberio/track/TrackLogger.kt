/*
 * Prefixes each message with its tag as "tag: msg" and passes it to LogUploader.log. write passes
 * true as well.
 */
package com.velbedex.renberio.track

import com.velbedex.renberio.common.LogUploader

/** The track log of the TrackService2 generation: lines go to the app's log (common.LogUploader). */
class TrackLogger(private val tag: String) {
    companion object {
        fun log(tag: String, msg: String) = LogUploader.log("$tag: $msg")

        /** A line that stands out in the log. */
        fun write(tag: String, msg: String) = LogUploader.log("$tag: $msg", true)
    }
}
