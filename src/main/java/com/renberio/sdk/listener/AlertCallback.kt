/*
 * AnalyzeHelper calls onAlert with an ALERT_ constant and signType 1.
 */
package com.renberio.sdk.listener

/**
 * Told about each driving event the analysis detects while a trip is recorded.
 */
interface AlertCallback {
    fun onAlert(alertType: Int, signType: Int)
}
