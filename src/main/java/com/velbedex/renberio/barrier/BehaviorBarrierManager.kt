/*
 * Builds Huawei Awareness behavior barriers for vehicle and activity states, all reporting to
 * BehaviorBarrierReceiver through one shared broadcast PendingIntent. The register and unregister
 * entry points check brand and API level and build the BarrierEntry list. They then pass it to
 * addBarriers or removeBarriers, which forward it to BarrierUtils. Barriers are identified by
 * label strings, so removal rebuilds the same entries and deletes by label. setupVehicleBarriers
 * deletes the vehicle-ending barrier before registering the beginning and keeping vehicle
 * barriers.
 */
package com.velbedex.renberio.barrier

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.velbedex.renberio.common.LogUploader
import com.huawei.hms.kit.awareness.barrier.BehaviorBarrier
import com.renberio.baselib.utils.BrandUtils

/**
 * 用户行为围栏管理器。
 */
object BehaviorBarrierManager {

    /**
     * 移除车辆行为结束围栏后重新注册车辆行为围栏，限定 Android 7.0 及以上系统。
     */
    fun setupVehicleBarriers(context: Context) {
        // Returns before touching any barrier on API levels below 24 (Android 7.0).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        // This deletion runs on any brand, because removeVehicleEndingBarrier has no brand check,
        // while registerVehicleBarriers applies its own Huawei/Honor check.
        removeVehicleEndingBarrier(context)
        registerVehicleBarriers(context)
    }

    /**
     * 注册车辆行为围栏。
     */
    fun registerVehicleBarriers(context: Context) {
        // 仅在支持行为识别的华为 / 荣耀设备注册围栏，并限定 Android 7.0 及以上系统
        if (!BrandUtils.isHuaweiOrHonor() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        LogUploader.log("")
        addBarriers(context, createVehicleBarriers(context))
    }

    /**
     * 注册活动状态围栏。
     */
    fun registerActivityBarriers(context: Context) {
        // 仅在支持行为识别的华为 / 荣耀设备注册围栏，并限定 Android 7.0 及以上系统
        if (!BrandUtils.isHuaweiOrHonor() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        LogUploader.log("")
        addBarriers(context, createActivityBarriers(context))
    }

    /**
     * 解除活动状态围栏。
     */
    fun unregisterActivityBarriers(context: Context) {
        // 仅在支持行为识别的华为 / 荣耀设备移除围栏，并限定 Android 7.0 及以上系统
        if (!BrandUtils.isHuaweiOrHonor() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        LogUploader.log("")
        // Removal rebuilds the same four entries only to collect their labels, and the fresh
        // PendingIntent inside them plays no part in deletion.
        removeBarriers(context, createActivityBarriers(context))
    }

    /**
     * 批量注册围栏。
     */
    fun addBarriers(context: Context, barriers: List<BarrierEntry>) {
        // This second brand check makes direct callers that skip the register methods still do
        // nothing on other brands. There is no API-level check here.
        if (!BrandUtils.isHuaweiOrHonor()) {
            return
        }
        BarrierUtils.addBarriers(context, barriers)
    }

    /**
     * 按名称批量解除围栏。
     */
    fun removeBarriers(context: Context, barriers: List<BarrierEntry>) {
        if (!BrandUtils.isHuaweiOrHonor()) {
            return
        }
        // Deletes by label only, so each label must match the one used when the barrier was added.
        BarrierUtils.deleteBarriers(context, *barriers.map { it.label }.toTypedArray())
    }

    /**
     * 移除车辆行为结束围栏。
     */
    fun removeVehicleEndingBarrier(context: Context) {
        // Deletes by a fixed label, with no brand or API-level check.
        BarrierUtils.deleteBarriers(context,  "Behavior ending VEHICLE")
    }

    /**
     * 构建围栏广播 PendingIntent。
     */
    fun createBarrierPendingIntent(context: Context): PendingIntent {
        // The explicit package and class name direct the broadcast only to BehaviorBarrierReceiver
        // inside this app.
        val intent = Intent("com.renberio.BEHAVIOR_BARRIER_RECEIVER_ACTION").apply {
            setPackage(context.packageName)
            setClassName(context.packageName, "com.velbedex.renberio.receiver.BehaviorBarrierReceiver")
        }
        // Request code 0 with the same action and component makes every call yield an equal
        // PendingIntent, so FLAG_UPDATE_CURRENT reuses one token and refreshes its extras, of
        // which this Intent carries none.
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Builds a beginning barrier and a keeping barrier on the same behavior code 0, both labeled
     * VEHICLE and sharing one PendingIntent.
     */
    fun createVehicleBarriers(context: Context): List<BarrierEntry> {
        val pendingIntent = createBarrierPendingIntent(context)
        return listOf(
            BarrierEntry(
                "Behavior beginning VEHICLE",
                BehaviorBarrier.beginning(0),
                pendingIntent
            ),
            BarrierEntry(
                "Behavior keeping VEHICLE",
                BehaviorBarrier.keeping(0),
                pendingIntent
            )
        )
    }

    /**
     * Builds four beginning barriers, on codes 3, 7, 2 and 8, each labeled with the state in its
     * name. They share one PendingIntent, so that intent alone does not identify which barrier
     * fired.
     */
    fun createActivityBarriers(context: Context): List<BarrierEntry> {
        val pendingIntent = createBarrierPendingIntent(context)
        return listOf(
            BarrierEntry(
                "Behavior beginning STILL",
                BehaviorBarrier.beginning(3),
                pendingIntent
            ),
            BarrierEntry(
                "Behavior beginning WALKING",
                BehaviorBarrier.beginning(7),
                pendingIntent
            ),
            BarrierEntry(
                "Behavior beginning ON_FOOT",
                BehaviorBarrier.beginning(2),
                pendingIntent
            ),
            BarrierEntry(
                "Behavior beginning RUNNING",
                BehaviorBarrier.beginning(8),
                pendingIntent
            )
        )
    }

}
