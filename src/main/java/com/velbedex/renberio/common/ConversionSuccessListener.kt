/*
 * Logs success of the activity-conversion request; unlike the detection listener, it saves no
 * flag.
 */
package com.velbedex.renberio.common

import com.huawei.hmf.tasks.OnSuccessListener

internal object ConversionSuccessListener: OnSuccessListener<Void?> {
    override fun onSuccess(results: Void?) { // 处理识别结果成功的操作.
        LogUploader.forContext().logMessage("HL-SAC: success")
    }
}
