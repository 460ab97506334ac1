/*
 * Loads account detail through RenberioApi and forwards it to the caller's callback.
 */
package com.velbedex.renberio.module.mine.mvp.service.impl

import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.module.mine.mvp.service.DetailService

class DetailServiceImpl : DetailService {

    override fun loadDetail(callBack: DetailService.ServiceCallback) {
        // The first callback argument is ignored, and when data is null the callback is not
        // invoked.
        RenberioApi.getAccountDetail { _, data -> data?.let { callBack.onDetailLoaded(data) } }
    }
}
