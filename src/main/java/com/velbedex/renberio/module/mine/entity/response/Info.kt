/*
 * Serializable aggregate of seven nested sections; Java serialization of it only succeeds if every
 * section type is Serializable too.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class Info(
    val baseInfo: BaseInfo,
    val insuredInfo: InsuredInfo,
    val itemInfo: ItemInfo,
    val itemKindList: ItemKindList,
    val prdFixSpecList: PrdFixSpecList,
    val proposalInfo: ProposalInfo,
    val underwriterInfo: UnderwriterInfo
):Serializable
