// Stand-in for MobPush (com.mob.pushsdk, not served; no push service here): a registration id made once per install, and receivers that no message reaches.
package com.mob.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import com.mob.MobSDK;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();

    /** Reports null until MobSDK.init has run. */
    public static void getRegistrationId(MobPushCallback<String> callback) {
        Context context = MobSDK.getContext();
        if (context == null) {
            callback.onCallback(null);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("mobpush_standin", Context.MODE_PRIVATE);
        String id;
        synchronized (MobPush.class) {
            id = prefs.getString("registrationId", null);
            if (id == null) {
                // Makes the id locally from a random UUID, where MobPush's id is issued by its
                // push service.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("registrationId", id).apply();
            }
        }
        callback.onCallback(id);
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }
}
