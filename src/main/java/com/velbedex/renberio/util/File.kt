/*
 * Deletes the receiver only when it exists, and ignores the result of delete.
 */
package com.velbedex.renberio.util

import java.io.File

/**
 * Does nothing when the file is absent, so calling it twice is harmless.
 */
fun File.deleteIfExists() {
    if (this.exists()) {
        this.delete()
    }
}
