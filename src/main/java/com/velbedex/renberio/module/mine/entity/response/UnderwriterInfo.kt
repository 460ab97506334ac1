/*
 * Holds underwriter contact details as plain strings, so issueDate and zipCode are kept unparsed.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class UnderwriterInfo(
    val dptAddress: String,
    val dptFnm: String,
    val issueDate: String,
    val speTelLine: String,
    val website: String,
    val zipCode: String
): Serializable
