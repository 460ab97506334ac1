/*
 * Keeps the latest reading from each registered sensor and, after every event, derives a rotation
 * matrix from accelerometer and magnetic data. It then passes nineteen values to a single
 * callback: linear acceleration, gyroscope, gravity, the nine matrix entries and pressure. An
 * event updates only its own sensor's slot, so each callback mixes a fresh value with older ones.
 * Events that arrive before setListener is called produce no callback.
 */
package com.velbedex.renberio.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import com.renberio.baselib.utils.BrandUtils

/**
 * 综合传感器监听器
 *
 */
class CombinedSensorListener(sensorManager: SensorManager) : BaseSensorListener(sensorManager) {

    /**
     * 气压
     */
    private var pressure: Float = 0f

    /**
     * 磁力计
     */
    private val magneticField = FloatArray(3)

    /**
     * 加速计
     */
    private val accelerometer = FloatArray(3)

    /**
     * 线性加速度计
     */
    private val linearAcceleration = FloatArray(3)

    /**
     * 陀螺仪
     */
    private val gyroscope = FloatArray(3)

    /**
     * 方向传感器
     */
    private val orientation = FloatArray(3)

    /**
     * 重力计
     */
    private val gravity = FloatArray(3)

    /**
     * 旋转矩阵
     */
    private val rotationMatrix = FloatArray(9)

    /**
     * Holds at most one callback, and setListener replaces any earlier one.
     */
    private var listener: ((
        Float,Float,Float,Float,Float,Float,Float,Float,Float,Float,
        Float,Float,Float,Float,Float,Float,Float,Float,Float
    )->Unit)? = null

    /**
     * getDefaultSensor returns null on devices lacking that sensor, which is why the list takes
     * nullable entries.
     */
    init {
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION))
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE))
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE))
        // On Huawei or Honor devices gravity is never registered, so the gravity values passed on
        // stay at their initial zeros.
        if (!BrandUtils.isHuaweiOrHonor()) {
            sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY))
        }
    }

    /**拷贝*/
    private fun copyValues(values: FloatArray, target: FloatArray) {
        // Copies only target.size values, so extra values in the event are dropped. The copy also
        // keeps the reading after the framework reuses the event's array.
        System.arraycopy(values, 0, target, 0, target.size)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                copyValues(event.values, accelerometer)
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                copyValues(event.values, magneticField)
            }
            Sensor.TYPE_LINEAR_ACCELERATION -> {
                copyValues(event.values, linearAcceleration)
            }
            Sensor.TYPE_GYROSCOPE -> {
                copyValues(event.values, gyroscope)
            }
            Sensor.TYPE_PRESSURE -> {
                // Only the first value of the pressure event is kept.
                pressure = event.values[0]
            }
            Sensor.TYPE_GRAVITY -> {
                // Drops gravity events on Huawei or Honor devices, and returning here also skips
                // notifyListener for that event.
                if (BrandUtils.isHuaweiOrHonor()) {
                    return
                }
                copyValues(event.values, gravity)
            }
        }
        // Runs after every handled event, so the callback rate follows the combined rate of all
        // registered sensors.
        notifyListener()
    }

    /**通知监听*/
    private fun notifyListener() {
        // 检查数据数组是否非空
        if (magneticField.isNotEmpty() && accelerometer.isNotEmpty() &&
            gyroscope.isNotEmpty()
        ) {
            // 计算旋转矩阵
            val success = SensorManager.getRotationMatrix(
                rotationMatrix, null,
                accelerometer, magneticField
            )
            // getRotationMatrix returns false when the accelerometer and magnetic data can't give
            // a rotation, for example in free fall. In that case no callback fires for this event.
            if (success) {
                SensorManager.getOrientation(rotationMatrix, orientation)
                listener?.invoke(
                    linearAcceleration[0],
                    linearAcceleration[1],
                    linearAcceleration[2],
                    gyroscope[0],
                    gyroscope[1],
                    gyroscope[2],
                    gravity[0],
                    gravity[1],
                    gravity[2],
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
            }
        }
    }

    /**设置监听*/
    fun setListener(listener: (
        Float,Float,Float,Float,Float,Float,Float,Float,Float,Float,
        Float,Float,Float,Float,Float,Float,Float,Float,Float
    )->Unit) {
        this.listener = listener
    }
}
