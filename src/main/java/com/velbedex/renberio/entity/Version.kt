/*
 * Holds an upgrade check result: whether upgrading is possible, the download link, and the latest
 * version.
 */
package com.velbedex.renberio.entity

data class Version(
    val canUpgrade: Boolean,
    val downloadLink: String,
    val latestVersion: String
)
