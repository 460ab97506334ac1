/*
 * Groups two view-side interfaces: one receives a possibly null ModelDetail, the other is
 * Refreshable.
 */
package com.velbedex.renberio.module.mine.contract

import com.velbedex.renberio.module.mine.entity.ModelDetail
import com.renberio.baselib.refresh.Refreshable

interface Contract {
    interface DetailCallback {
        fun onDetailLoaded(detail: ModelDetail?)
    }
    interface ViewContract : Refreshable
}
