/*
 * Base view model that signals loading start and end by calling events on its LiveEvents holder;
 * it also provides string keys in ExtraKeys and an empty onRelease hook for subclasses.
 */
package com.renberio.baselib.mvvm.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.renberio.baselib.mvvm.viewmodel.LiveEvents

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val holder = LiveEvents()

    object ExtraKeys {
        val CLASS: String = "CLASS"
        val CANONICAL_NAME: String = "CANONICAL_NAME"
        val BUNDLE: String = "BUNDLE"
    }

    fun showLoading() {
        holder.showLoading.call()
    }

    fun hideLoading() {
        holder.hideLoading.call()
    }

    open fun onRelease() {

    }
}
