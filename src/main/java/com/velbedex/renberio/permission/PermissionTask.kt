/*
 * Bundles a permission set, a request code and a callback. run invokes the callback at most once
 * per instance, because the executed flag makes later calls return immediately.
 */
package com.velbedex.renberio.permission

class PermissionTask(
    private val showDialogFirst: Boolean,
    private val permissions: Array<String>,
    private val requestCode: Int,
    private val task: Runnable
) {

    private var executed = false

    fun isShowDialogFirst(): Boolean {
        return showDialogFirst
    }

    fun getPermissions(): Array<String> {
        return permissions
    }

    fun getRequestCode(): Int {
        return requestCode
    }

    fun run() {
        if (executed) return
        executed = true
        task.run()
    }

}
