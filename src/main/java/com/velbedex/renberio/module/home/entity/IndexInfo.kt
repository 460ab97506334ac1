/*
 * Holds a score with normal and selected icon resources and label text.
 */
package com.velbedex.renberio.module.home.entity

data class IndexInfo(var score:Int, var normalIcon:Int,var selectIcon:Int,var text:String)
