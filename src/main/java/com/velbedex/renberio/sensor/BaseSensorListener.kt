/*
 * Holds a list of sensors for a subclass to fill and registers this listener on each of them at
 * game rate, leaving onSensorChanged to the subclass.
 */
package com.velbedex.renberio.sensor

import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * 基础传感器监听器
 *
 */
abstract class BaseSensorListener(private val sensorManager: SensorManager) : SensorEventListener {

    val sensors = ArrayList<Sensor?>()

    /**
     * 注册监听
     */
    fun registerSensors() {
        for (sensor in sensors) {
            sensorManager.registerListener(
                this,
                sensor,
                SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    /**
     * 取消监听
     */
    fun unregisterSensors() {
        // Removes this listener from every sensor it was registered on in one call.
        sensorManager.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }
}
