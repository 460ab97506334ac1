/*
 * Application base that records itself in the companion for static access and then builds the app
 * component and settings store. The static getters throw until onCreate has run, since the fields
 * are lateinit.
 */
package com.renberio.baselib.base

import android.app.Application
import android.content.Context
import com.lzy.okgo.OkGo
import com.renberio.baselib.callback.ContextComponentImpl
import com.renberio.baselib.callback.AppComponent
import com.renberio.baselib.di.provider.ContextHolder
import com.renberio.baselib.utils.AppConfigPrefs

/**
 * Base application: keeps the running instance reachable statically, builds the app-wide
 * component and initialises the settings store.
 */
open class BaseApplication : Application() {

    /**
     * App-wide component; activity components are built on top of it.
     */
    lateinit var appComponent: AppComponent

    val okGo: OkGo
        get() = OkGo.getInstance()

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Both statics hold the same object and are set before initModules, so code it starts can
        // already reach them.
        app = this
        initModules()
    }

    /**
     * Builds the app component and opens the settings store. Run again when the session is no
     * longer accepted (HTTP 401).
     */
    open fun initModules() {
        // Assigning replaces the component, so a re-run gives later readers a new one while
        // earlier holders keep the old.
        appComponent = ContextComponentImpl.builder()
            .contextModule(ContextHolder(this))
            .build()
        AppConfigPrefs.init(this)
    }

    companion object {
        /** Read from Java as the static field BaseApplication.instance. */
        lateinit var instance: BaseApplication

        lateinit var app: BaseApplication

        /**
         * Renamed on the JVM because the instance property's getter already takes the name
         * getInstance; contextOf below avoids the same clash with context.
         */
        @JvmName("instanceOf")
        fun getInstance(): BaseApplication = instance

        val appContext: Context
            get() = instance.applicationContext

        val context: Context
            get() = instance

        @JvmName("contextOf")
        fun getContext(): Context = context
    }
}
