package com.renberio.sdk

import android.content.Context
import android.hardware.SensorManager
import com.renberio.sdk.entity.Sensor

internal object SensorHolder {
    /**
     * One shared instance, overwritten field by field on every reading, so it holds only the
     * latest values.
     */
    val sensor = Sensor.empty()

    fun registerSensors(context: Context) {
        // Each call builds and registers a new listener.
        with(MotionSensorListener(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)) {
            setListener {
                sensor.setAX(it.ax)
                sensor.setAY(it.ay)
                sensor.setAZ(it.az)
                sensor.setGX(it.tx)
                sensor.setGY(it.ty)
                sensor.setGZ(it.tz)
                sensor.setRx1(it.rx1)
                sensor.setRx2(it.rx2)
                sensor.setRx3(it.rx3)
                sensor.setRy1(it.ry1)
                sensor.setRy2(it.ry2)
                sensor.setRy3(it.ry3)
                sensor.setRz1(it.rz1)
                sensor.setRz2(it.rz2)
                sensor.setRz3(it.rz3)
                // Pressure is stored divided by 10, e.g. 1013 becomes 101.3.
                sensor.setPressure(it.pressure/10)
            }
            registerAllSensors()
        }
    }
}
