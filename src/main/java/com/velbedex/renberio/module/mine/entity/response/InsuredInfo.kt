/*
 * Serializable person record of identity, contact and type strings; telephone is typed Any, so its
 * runtime value must itself be Serializable.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class InsuredInfo(
    val address: String,
    val identifyNumber: String,
    val identifyType: String,
    val mobilePhone: String,
    val personKinds: String,
    val personName: String,
    val personType: String,
    val telephone: Any
) : Serializable
