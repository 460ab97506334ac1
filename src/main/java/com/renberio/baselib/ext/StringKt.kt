package com.renberio.baselib.ext

/**
 * Companion extension, so it is called as String.empty() on the type.
 */
fun String.Companion.empty(): String {
    return ""
}
