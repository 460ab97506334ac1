package com.velbedex.renberio.module.mine

import java.io.File

class FileActions {
    var onPosition: ((Int) -> Unit)? = null
        private set
    var onRetry: (() -> Unit)? = null
        private set
    var onSelect: ((File?) -> Unit)? = null
    /**
     * Only onSelect and onCancel have assigning functions here; the onSelect handler may receive a
     * null File.
     */
    var onCancel: ((File) -> Unit)? = null

    fun onSelect(block: (File?) -> Unit) {
        onSelect = block
    }

    fun onCancel(block: (File) -> Unit) {
        onCancel = block
    }
}
