// Stand-in for MobPush's MobPushCustomMessage (com.mob.pushsdk, not served): a pass-through message; none arrives here.
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
