package com.renberio.baselib.constant

/**
 * 第三方平台的应用标识
 */
object AppConstants {
    /** 微信开放平台 AppID */
    const val APP_ID_WECHAT = "wx_renberio_app_id"

    /** Bugly AppID */
    const val BUGLY_APP_ID = "renberio_bugly_app_id"
}
