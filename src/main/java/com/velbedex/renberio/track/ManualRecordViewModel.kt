/*
 * Exposes a manual drive recorder to the UI as LiveData. initController fetches the recorder
 * asynchronously and publishes whether one was obtained. It then registers this view model as the
 * recorder's state listener and may start recording. Later state callbacks become posted
 * RecordState values, and onCleared detaches and releases the recorder.
 */
package com.velbedex.renberio.track

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.fenvatro.apk.record.DataCollectionMachine
import com.fenvatro.apk.record.DriveTrackController
import com.velbedex.renberio.common.LogUploader

class ManualRecordViewModel : ViewModel(), DataCollectionMachine.StateListener {
    private var recordController: DriveTrackController.ManualRecorder? = null
    val stateLiveData = MutableLiveData<RecordState>()
    val controllerReadyLiveData = MutableLiveData<Boolean>()

    fun initController(autoStart: Boolean) {
        DriveTrackController.getManualController {
            this.recordController = it
            // setValue, unlike postValue, must run on the main thread, so this callback is
            // expected to run there.
            controllerReadyLiveData.setValue(it != null)

            if (it != null) {
                stateLiveData.postValue(it.getState())
                it.setListener(this)

                if (autoStart) {
                    it.startRecord()
                }
            }
        }
    }

    fun startRecording() {
        recordController?.startRecord()
    }

    fun stopRecording() {
        recordController?.stopRecord()
    }

    override fun onCleared() {
        LogUploader.log("ManualRecordViewModel onCleared")
        recordController?.setListener(null)
        recordController?.release()
    }

    fun isRecording() = recordController?.isRecording()

    override fun onRecording() {
        stateLiveData.postValue(RecordState.RECORDING)
    }

    /**
     * Stops recording whatever the value of userInitiated.
     */
    override fun onTrackEnded(userInitiated: Boolean) {
        recordController?.stopRecord()
    }

    override fun onStarted() {
    }

    override fun onStopped() {
    }

    override fun onStateChanged(recordState: RecordState) {
        LogUploader.log("ManualRecordViewModel: onRecordStateChange: ${RecordState.describe(recordState)}")
        // Posts only when the controller reports it is not recording. With no controller the
        // comparison is null == false, so nothing is posted.
        if (recordController?.isRecording() == false) {
            stateLiveData.postValue(recordState)
        }
    }

}
