/*
 * Tracks accelerometer, magnetic field, linear acceleration, gyroscope and pressure sensors by
 * adding them to the inherited sensors list, and keeps the latest reading of each in fixed arrays.
 * Only a linear-acceleration event produces output. That event combines the cached accelerometer
 * and magnetic readings into a rotation matrix, then hands the listener set by setListener one
 * SensorData. The SensorData holds rounded linear acceleration and gyro values, the nine matrix
 * entries and the last pressure. Events from the other sensors only refresh their cache, so each
 * sample mixes whatever each sensor reported most recently.
 */
package com.renberio.sdk

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal class MotionSensorListener(sensorManager: SensorManager) : SensorListenerBase(sensorManager) {
    // A point as decimal separator whatever the phone's language, so toFloat can read it back.
    private val decimalFormat = DecimalFormat("0.0000", DecimalFormatSymbols(Locale.US))
    private val magneticValues = FloatArray(3)
    private val accelerometerValues = FloatArray(3)
    private val linearAcceleration = FloatArray(3)
    private val gyroValues = FloatArray(3)
    private val orientationAngles = FloatArray(3)
    /**
     * Row-major 3x3 matrix written by getRotationMatrix and passed on as nine separate SensorData
     * values.
     */
    private val rotationMatrix = FloatArray(9)
    private var pressure = 0f
    private var listener: ((SensorData) -> Unit)? = null

    init {
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION))
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE))
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE))
    }

    private fun updateOrientation(linearAccelerationValues: FloatArray) {
        if (magneticValues.isEmpty() || accelerometerValues.isEmpty() || gyroValues.isEmpty()) {
            return
        }

        // Copies only the first three event values into the cache.
        System.arraycopy(
            linearAccelerationValues,
            0,
            linearAcceleration,
            0,
            linearAcceleration.size
        )

        // getRotationMatrix returns false when gravity and geomagnetic readings cannot give a
        // matrix, for example near free fall, and then no sample is emitted.
        val result = SensorManager.getRotationMatrix(
            rotationMatrix,
            null,
            accelerometerValues,
            magneticValues
        )

        if (result) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles)
        } else {
            return
        }

        // Formatting to four decimals and parsing back rounds the value, so 0.123456 becomes
        // 0.1235; matrix entries and pressure are passed unrounded.
        listener?.let { listener ->
            val data = SensorData(
                decimalFormat.format(linearAcceleration[0]).toFloat(),
                decimalFormat.format(linearAcceleration[1]).toFloat(),
                decimalFormat.format(linearAcceleration[2]).toFloat(),
                decimalFormat.format(gyroValues[0]).toFloat(),
                decimalFormat.format(gyroValues[1]).toFloat(),
                decimalFormat.format(gyroValues[2]).toFloat(),
                rotationMatrix[0],
                rotationMatrix[1],
                rotationMatrix[2],
                rotationMatrix[3],
                rotationMatrix[4],
                rotationMatrix[5],
                rotationMatrix[6],
                rotationMatrix[7],
                rotationMatrix[8],
                pressure
            )

            listener.invoke(data)
        }
    }

    fun setListener(listener: (SensorData) -> Unit) {
        this.listener = listener
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {

            Sensor.TYPE_ACCELEROMETER -> {
                // 获取加速度数值
                System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.size)
            }

            Sensor.TYPE_MAGNETIC_FIELD -> {
                System.arraycopy(event.values, 0, magneticValues, 0, magneticValues.size)
            }

            Sensor.TYPE_LINEAR_ACCELERATION -> {
                // Because only this branch emits, samples arrive at the linear-acceleration
                // sensor's rate.
                updateOrientation(event.values)
            }

            Sensor.TYPE_GYROSCOPE -> {
                System.arraycopy(event.values, 0, gyroValues, 0, gyroValues.size)
            }

            Sensor.TYPE_PRESSURE -> {
                // Only the first value, the atmospheric pressure, is kept.
                pressure = event.values[0]
            }
        }
    }

}
