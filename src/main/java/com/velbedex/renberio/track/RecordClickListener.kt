/*
 * Routes record-button clicks by the view model's current state. WAIT or RECORDING stops
 * recording, IDLE, COMPLETE or UPLOAD_FINISH starts it, and CALCULATING is ignored.
 */
package com.velbedex.renberio.track

import android.view.View

internal class RecordClickListener(val viewModel: ManualRecordViewModel) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val state = viewModel.stateLiveData.value
        when {
            state == RecordState.CALCULATING -> {
                // 正在计算中，不可点击
            }
            state == RecordState.WAIT || state == RecordState.RECORDING -> {
                viewModel.stopRecording()
            }
            // A null state, before the service reports, matches no branch and the click does
            // nothing.
            state != null -> {
                viewModel.startRecording()
            }
        }
    }

}
