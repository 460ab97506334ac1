/*
 * Logs the failure message when the activity-conversion request is rejected, and changes no saved
 * state.
 */
package com.velbedex.renberio.common

import com.huawei.hmf.tasks.OnFailureListener

internal object ConversionFailureListener: OnFailureListener {
    override fun onFailure(e: Exception) { // 当识别失败且返回失败原因时处理异常的逻辑。
        LogUploader.forContext().logMessage("HL-SAC: fail: ${e.message}")
    }

}
