/*
 * Serializable pair of date and task strings, used as the payload of Data.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class DataX(
    val date: String,
    val task: String
) : Serializable
