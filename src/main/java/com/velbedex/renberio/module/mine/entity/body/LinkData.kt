/*
 * Pairs an href with a rel that defaults to "vehicle-model" when omitted.
 */
package com.velbedex.renberio.module.mine.entity.body

data class LinkData(val href: String, val rel: String = "vehicle-model")
