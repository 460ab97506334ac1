package com.fenvatro.apk.record

/**
 * Reading trackConfig before it is assigned throws UninitializedPropertyAccessException.
 */
object TrackConfigHolder {

    lateinit var trackConfig: TrackConfigBean

}
