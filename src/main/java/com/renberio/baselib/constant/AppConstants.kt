package com.renberio.baselib.constant

/**
 * 第三方平台的应用标识
 */
object AppConstants {
    /** 微信开放平台 AppID */
    const val APP_ID_WECHAT = "wx_renberio_app_id"

    /** Bugly AppID */
    const val firstKey = "renberio_bugly_app_id"

    /** 微信 AppID（注册用），与 APP_ID_WECHAT 相同 */
    const val secondKey = APP_ID_WECHAT
}
