/*
 * Registers and removes awareness barriers through the Awareness barrier client. Each method
 * gathers all its inputs into a single BarrierUpdateRequest, submits it, and returns at once. The
 * outcome arrives later in the attached listeners, which report it through LogUploader and, on
 * failure, also to Logcat.
 */
package com.velbedex.renberio.barrier;

import android.content.Context;
import android.util.Log;

import com.velbedex.renberio.common.LogUploader;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;

import java.util.List;

public class BarrierUtils {
    public static void addBarriers(Context context, List<BarrierEntry> barrierEntries) {
        BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();

        // Each entry's label, barrier and intent are added as given. A null list throws
        // NullPointerException here, while an empty list still sends a request with nothing in it.
        for (BarrierEntry entry : barrierEntries) {
            builder.addBarrier(entry.getLabel(), entry.getBarrier(), entry.getPendingIntent());
        }

        Awareness.getBarrierClient(context).updateBarriers(builder.build())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        logMessage(context, "add barrier success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        logMessage(context, "add barrier failed");
                        Log.e("UTSent_Utils", "add barrier failed", e);
                    }
                });
    }

    public static void deleteBarriers(Context context, String... barrierLabels) {
        BarrierUpdateRequest.Builder builder = new BarrierUpdateRequest.Builder();

        // With no labels the loop does nothing, and an empty request is still submitted.
        for (String label : barrierLabels) {
            builder.deleteBarrier(label);
        }

        Awareness.getBarrierClient(context).updateBarriers(builder.build())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        logMessage(context, "delete Barrier success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        logMessage(context, "delete barrier failed");
                        Log.e("UTSent_Utils", "remove Barrier failed", e);
                    }
                });
    }

    private static void logMessage(Context context, String message) {
        // Every outcome message goes through here, so all four listener paths report to the same
        // uploader for the given context.
        LogUploader.Companion.forContext(context).logMessage(message, false);
    }
}
