/*
 * Pairs a mobile string with a code; both fields stay reassignable after construction.
 */
package com.velbedex.renberio.entity.body

data class BindingPhone(
    var mobile : String,
    var code : String
)
