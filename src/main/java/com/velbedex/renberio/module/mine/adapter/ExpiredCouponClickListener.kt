/*
 * Single shared listener for the tvUse view of expired coupon rows; clicks take no action.
 */
package com.velbedex.renberio.module.mine.adapter

import android.view.View

object  ExpiredCouponClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
