/*
 * Thin facade over two collaborators: prepare and finishAutoRecord both just call
 * DriveUploader.reuploadIfNeed, while startRecording, stopRecording and finishManualRecord only
 * set DriveTrackController's manual flag, so finishing a manual record uploads nothing from here.
 */
package com.fenvatro.apk.record.manager

import com.fenvatro.apk.record.DriveTrackController
import com.velbedex.renberio.track.DriveUploader

/**
 * The TrackService2 generation's record manager. The live DataCollectionMachine writes, scores and
 * hands each trip to DriveUploader itself; what is left here is the manual-record flag and the
 * trips an earlier upload missed.
 */
object RecordManager {
    fun prepare() = DriveUploader.reuploadIfNeed()

    fun startRecording() = DriveTrackController.setManualFlag(true)

    fun stopRecording() = DriveTrackController.setManualFlag(false)

    fun finishManualRecord() = stopRecording()

    fun finishAutoRecord() = DriveUploader.reuploadIfNeed()
}
