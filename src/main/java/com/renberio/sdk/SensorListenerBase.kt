/*
 * Base for listeners that collect their Android sensors in the public sensors list and then
 * register all of them at normal delay. Accuracy changes are ignored.
 */
package com.renberio.sdk

import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager

internal abstract class SensorListenerBase (
    private val sensorManager: SensorManager
): SensorEventListener {
    val sensors = ArrayList<Sensor>()

    fun registerAllSensors() {
        sensors.forEach {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
