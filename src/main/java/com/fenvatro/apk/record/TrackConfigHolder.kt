package com.fenvatro.apk.record

/**
 * Reading config before it is assigned throws UninitializedPropertyAccessException.
 */
object TrackConfigHolder {

    lateinit var config: TrackConfig

}
