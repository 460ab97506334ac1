/*
 * Keeps one shared Sensor snapshot that is overwritten with each reading a MotionSensorListener
 * delivers. registerSensors sets the copy lambda before registering the sensors. It has no guard,
 * so each call adds another listener writing into the same snapshot.
 */
package com.renberio.sdk

import android.content.Context
import android.hardware.SensorManager
import com.renberio.sdk.entity.Sensor

internal object SensorHolder {
    val sensor = Sensor.empty()

    fun registerSensors(context: Context) {
        with(MotionSensorListener(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)) {
            setListener {
                sensor.aX = it.ax
                sensor.aY = it.ay
                sensor.aZ = it.az
                sensor.gX = it.gx
                sensor.gY = it.gy
                sensor.gZ = it.gz
                sensor.rx1 = it.rx1
                sensor.rx2 = it.rx2
                sensor.rx3 = it.rx3
                sensor.ry1 = it.ry1
                sensor.ry2 = it.ry2
                sensor.ry3 = it.ry3
                sensor.rz1 = it.rz1
                sensor.rz2 = it.rz2
                sensor.rz3 = it.rz3
                // Pressure is stored at one tenth of the reported value, so 1013.0 becomes 101.3.
                sensor.pressure = it.pressure/10
            }
            registerAllSensors()
        }
    }
}
