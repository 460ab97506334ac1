/*
 * Holds one sampled position with mutable coordinates and a fixed timestamp.
 */
package com.velbedex.renberio.entity

data class TrackPoint(var lat: Double,
                      var lng: Double,
                      val time: Long)
