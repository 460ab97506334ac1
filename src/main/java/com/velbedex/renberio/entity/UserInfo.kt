/*
 * Holds a user's nickname and avatar; mobile defaults to an empty string.
 */
package com.velbedex.renberio.entity

data class UserInfo(var nickname: String,
                    var avatar: String,
                    var mobile: String = "")
