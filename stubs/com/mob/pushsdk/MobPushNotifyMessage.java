// Stand-in for MobPush's MobPushNotifyMessage (com.mob.pushsdk, not served): a notification message; none arrives here.
package com.mob.pushsdk;

public class MobPushNotifyMessage {
}
