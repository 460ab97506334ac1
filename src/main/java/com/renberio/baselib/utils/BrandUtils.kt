/*
 * Identifies the device maker by lowercasing the brand from AutoStartUtils2.getBrand and comparing
 * it with fixed names. Each check calls getBrand again.
 */
package com.renberio.baselib.utils

import android.os.Build

object BrandUtils {

    /**
     * 是否华为或荣耀
     */
    fun isHuaweiOrHonor(): Boolean {
        if (AutoStartUtils2.getBrand().toLowerCase() == "huawei"
                    || AutoStartUtils2.getBrand().toLowerCase() == "honor"
        ) {
            return true
        }
        return false
    }

    /**
     * 小米且Android 9之后
     */

    fun isXiaomiAboveAndroid9(): Boolean {
        // SDK_INT above 28 means API 29 or later, so Android 9 (API 28) itself returns false.
        return isXiaomi() && Build.VERSION.SDK_INT > 28
    }


    /**
     * 是否小米
     */
    fun isXiaomi(): Boolean {
        return AutoStartUtils2.getBrand().toLowerCase() == "xiaomi"
    }


    fun isVivo(): Boolean {
        return AutoStartUtils2.getBrand().toLowerCase() == "vivo"
    }

    /**
     * 是否OPPO
     */
    fun isOppo(): Boolean {
        return AutoStartUtils2.getBrand().toLowerCase() == "oppo"
    }

}
