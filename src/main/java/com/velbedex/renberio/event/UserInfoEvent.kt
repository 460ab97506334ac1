package com.velbedex.renberio.event

/**
 * An event object that carries an avatar and a user name, either of which may be null.
 */
data class UserInfoEvent(
    val avatar: String?,
    val userName: String?
)
