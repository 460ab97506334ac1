/*
 * Holds the detail callback given at construction and returns it on request, while asService hands
 * a DetailServiceImpl back unchanged as its DetailService interface.
 */
package com.velbedex.renberio.module.mine.binding

import com.velbedex.renberio.module.mine.contract.Contract
import com.velbedex.renberio.module.mine.mvp.service.DetailService
import com.velbedex.renberio.module.mine.mvp.service.impl.DetailServiceImpl

/**
 * 提供详情视图与详情服务
 */
class ViewPresenter(private val view: Contract.DetailCallback) {

    fun getView(): Contract.DetailCallback {
        return view
    }

    fun asService(service: DetailServiceImpl): DetailService {
        return service
    }

}
