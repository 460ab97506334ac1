/*
 * Pairs a list of Data entries with a message string, and can be written with Java serialization.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class TaskCompletedResonse(
    val data: List<Data>,
    val message: String
): Serializable
