/*
 * Passes a detail request from the view to the service and hands the returned ModelDetail back to
 * the view. mView and mService are lateinit, so both must be assigned before loadDetail runs or a
 * result arrives, or access throws.
 */
package com.velbedex.renberio.module.mine.mvp.presenter

import com.velbedex.renberio.module.mine.entity.ModelDetail
import com.velbedex.renberio.module.mine.contract.Contract
import com.velbedex.renberio.module.mine.mvp.service.DetailService

class DetailPresenter : Contract.ViewContract, DetailService.ServiceCallback {
    lateinit var mView: Contract.DetailCallback
    lateinit var mService: DetailService

    fun loadDetail() {
        mService.loadDetail(this)
    }

    override fun onDetailLoaded(detail: ModelDetail) {
        mView.onDetailLoaded(detail)
    }

    override fun refresh() {

    }
}
