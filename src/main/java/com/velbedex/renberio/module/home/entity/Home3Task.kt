/*
 * Plain value for one task: its name, reward text, completion and grade.
 */
package com.velbedex.renberio.module.home.entity

data class Home3Task(
    val name:String,
    val reward:String,
    val isComplete:Boolean,
    val grade:Int,
)
