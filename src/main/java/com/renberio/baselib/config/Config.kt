/*
 * Re-exports AppConstants' WeChat id, inlined at compile time as a const.
 */
package com.renberio.baselib.config

import com.renberio.baselib.constant.AppConstants

object Config {
    const val APP_ID_WECHAT = AppConstants.APP_ID_WECHAT
}
