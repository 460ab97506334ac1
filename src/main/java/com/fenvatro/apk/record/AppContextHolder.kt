/*
 * Holds the application object for the whole process; reading context before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.fenvatro.apk.record

import com.velbedex.renberio.app.AppApplication

object AppContextHolder {
    lateinit var context: AppApplication
}
