/*
 * Owns one CombinedSensorListener and copies every callback into the shared latestSensor object,
 * which other code can read at any time. initialize must run first; until then startListening and
 * stopListening do nothing. latestSensor is one instance updated in place, so readers see the
 * newest values without receiving a new object.
 */
package com.velbedex.renberio.sensor

import android.content.Context
import android.hardware.SensorManager
import com.renberio.sdk.entity.Sensor

/**
 * 传感器控制器
 *
 */
object SensorController {

    /**
     * 传感器监听器
     */
    private var activeListener: CombinedSensorListener? = null

    /**
     * Never replaced; only its fields change, so a reference taken once keeps seeing new values.
     */
    val latestSensor: Sensor = Sensor.empty()

    /**
     * 初始化传感器系统
     */
    fun initialize(context: Context) {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        activeListener = CombinedSensorListener(sensorManager)
        // Each callback overwrites every field of latestSensor.
        activeListener?.setListener { ax,ay,az,gx,gy,gz,gravityX,gravityY,gravityZ,
                                      rx1,rx2,rx3,ry1,ry2,ry3,rz1,rz2,rz3,pressure->
            latestSensor.aX = ax
            latestSensor.aY = ay
            latestSensor.aZ = az
            latestSensor.gX = gx
            latestSensor.gY = gy
            latestSensor.gZ = gz
            latestSensor.gravityX = gravityX
            latestSensor.gravityY = gravityY
            latestSensor.gravityZ = gravityZ
            latestSensor.rx1 = rx1
            latestSensor.rx2 = rx2
            latestSensor.rx3 = rx3
            latestSensor.ry1 = ry1
            latestSensor.ry2 = ry2
            latestSensor.ry3 = ry3
            latestSensor.rz1 = rz1
            latestSensor.rz2 = rz2
            latestSensor.rz3 = rz3
            // Pressure is divided by 10 before storing, so a reading of 1013.0 is stored as 101.3.
            latestSensor.pressure = pressure/10
        }
    }

    /**开始监听*/
    fun startListening() {
        // Does nothing if initialize has not run yet, because activeListener is still null.
        activeListener?.registerSensors()
    }

    /**停止监听*/
    fun stopListening() {
        activeListener?.unregisterSensors()
    }
}
