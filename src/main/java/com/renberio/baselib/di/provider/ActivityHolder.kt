package com.renberio.baselib.di.provider

import android.app.Activity

/**
 * Holds one Activity in a private field with no accessor in this class.
 */
internal class ActivityHolder(private val activity: Activity)
