/*
 * Holds a single mutable name string; equality and hashing follow it.
 */
package com.velbedex.renberio.entity

data class BleInfo(var name:String){
}
