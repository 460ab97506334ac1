package com.renberio.baselib.di.provider

import android.app.Activity

/**
 * Holds one Activity; ActivityFactory provides it.
 */
internal class ActivityHolder(val activity: Activity)
