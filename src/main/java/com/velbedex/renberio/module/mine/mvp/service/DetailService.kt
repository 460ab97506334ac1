/*
 * Defines a detail load that reports a non-null ModelDetail through the ServiceCallback passed to
 * loadDetail.
 */
package com.velbedex.renberio.module.mine.mvp.service

import com.velbedex.renberio.module.mine.entity.ModelDetail

interface DetailService {
    interface ServiceCallback {
        fun onDetailLoaded(detail: ModelDetail)
    }

    fun loadDetail(callback: ServiceCallback)
}
