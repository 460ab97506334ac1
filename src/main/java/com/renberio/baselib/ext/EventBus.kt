package com.renberio.baselib.ext

/**
 * greenrobot's EventBus under the name the app imports it by.
 */
typealias EventBus = org.greenrobot.eventbus.EventBus
