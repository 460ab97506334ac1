package com.renberio.baselib.ext

import java.util.UUID

/**
 * Companion extension, so it is called as String.empty() on the type.
 */
fun String.Companion.empty(): String {
    return ""
}

fun String.Companion.emptyString(): String = empty()

/**
 * A new unique id string on every call.
 */
fun String.Companion.createId(): String = UUID.randomUUID().toString()
