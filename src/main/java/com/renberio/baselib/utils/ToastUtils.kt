package com.renberio.baselib.utils

/**
 * The same reused-Toast helper, under the name some screens import it by.
 */
typealias ToastUtils = ToastUtils2
