/*
 * Wraps a payload of type T with status and message strings.
 */
package com.velbedex.renberio.entity

data class HttpResponse<T>(var status: String, var message: String, var data: T)
