/*
 * Single-instance enum whose getVersion returns a fixed version string.
 */
package com.renberio.sdk.version

/**
 * The SDK's own version, sent with each upload.
 */
enum class VersionInfo {
    instance;

    fun getVersion(): String = "1.0.0"
}
