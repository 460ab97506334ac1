/*
 * Carries one registration ID; os is read-only and defaults to Android.
 */
package com.velbedex.renberio.entity.body

data class NotificationBody(
    val registrationId: String,
    val os: String = "Android"
)
