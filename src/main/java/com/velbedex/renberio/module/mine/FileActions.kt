package com.velbedex.renberio.module.mine

import java.io.File

class FileActions {
    var onProgress: ((Int) -> Unit)? = null
        private set
    var onStart: (() -> Unit)? = null
        private set
    var onError: ((File?) -> Unit)? = null
    /**
     * Only onError and onSuccess have assigning functions here; the onError handler may receive a
     * null File.
     */
    var onSuccess: ((File) -> Unit)? = null

    fun onError(block: (File?) -> Unit) {
        onError = block
    }

    fun onSuccess(block: (File) -> Unit) {
        onSuccess = block
    }
}
