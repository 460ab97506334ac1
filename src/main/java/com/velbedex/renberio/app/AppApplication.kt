/*
 * Sets up the app process. A keep-alive engine starts in every process, but onCreate stops unless
 * the current process name equals the package name, so the database, SDK, logging and DI setup
 * runs only in the main process. There the steps run in a fixed order on the main thread: the
 * saved auth token is restored, the database opens before daoSession can be read, and Koin and the
 * drive-track controller come last. Four further tasks go to a fixed thread pool and run alongside
 * the rest. onTrimMemory repeats the same process check before logging.
 */
package com.velbedex.renberio.app

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Process
import com.fenvatro.apk.record.AppContextHolder
import com.fenvatro.apk.record.DriveTrackController
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.db.DBManager
import com.velbedex.renberio.di.modules
import com.velbedex.renberio.entity.PermissionInfo
import com.velbedex.renberio.greendao.DaoSession
import com.velbedex.renberio.receiver.EmptyMobPushReceiver
import com.google.gson.GsonBuilder
import com.lzy.okgo.model.HttpHeaders
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushCallback
import com.mob.pushsdk.MobPushCustomMessage
import com.simple.spiderman.SpiderMan
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.renberio.baselib.constant.AppConstants
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.ext.setActivityLifecycleCallbacks
import com.renberio.baselib.utils.AppConfigPrefs
import com.yzytmac.libkeepalive.KeepAliveCallBack
import com.yzytmac.libkeepalive.KeepAliveEngine
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AppApplication : BaseApplication() {
    private lateinit var mDaoSession: DaoSession
    private val executor: ExecutorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE)

    override fun onCreate() {
        // This runs before the process check and before super.onCreate, so the engine starts in
        // every process of the app. KeepAliveListener ignores its callbacks.
        KeepAliveEngine.start(this@AppApplication, KeepAliveListener())

        val currentProcessName = getPackageName()
        // getProcessName returns null when the running-process list is missing or has no entry for
        // this pid. Null never equals the package name, so such a process also returns early,
        // skipping super.onCreate.
        val applicationProcessName = getProcessName(applicationContext, Process.myPid())

        // 仅在主进程中初始化
        if (currentProcessName != applicationProcessName) {
            return
        }

        super.onCreate()
        // A token saved by LoginCallback before a restart goes back into OkGo's common headers.
        val token = AppConfigPrefs.getString("token")
        if (token.isNotEmpty()) {
            // Connection: close goes into the same common headers as the bearer token, so both
            // apply only when a token was saved.
            okGo.addCommonHeaders(HttpHeaders().apply {
                put("Authorization", "Bearer $token")
                put("Connection", "close")
            })
        }
        LogUploader.forContext().logMessage("\n")
        LogUploader.forContext().logMessage(
                "AppApplication OnCreate 应用启动 build 584 commitID 4cddac52790199f3081364cf86262f698a60f0dd")
        var gson = GsonBuilder().setPrettyPrinting().create()
        // Writes PermissionInfo as pretty-printed JSON into the uploaded log at every main-process
        // start.
        LogUploader.forContext().logMessage(gson.toJson(PermissionInfo.get(this)))

        // Must run first because it sets mDaoSession, which daoSession reads.
        initDatabase()
        QbSdk.initX5Environment(this@AppApplication, null)
        registerWeChat()
        this.initXlog(this)
        initCrashReport()
        initUmeng()
        // This only queues work, and the queued tasks may still be running while Koin starts and
        // the lines after it execute.
        this.initInBackground()
        startKoin {
            androidContext(this@AppApplication)
            modules(modules)
        }
        // Overwrites the context that RecordProvider stored earlier with this same application
        // instance.
        AppContextHolder.context = this
        DriveTrackController.onApplicationCreate(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        val currentProcessName = getPackageName()
        val applicationProcessName = getProcessName(applicationContext, Process.myPid())

        if (currentProcessName != applicationProcessName) {
            return
        }

        // Only the UI-hidden and complete trim levels are logged. Every other level does nothing
        // beyond the superclass call.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            LogUploader.forContext().logMessage("TRIM_MEMORY_UI_HIDDEN 应用退至后台")
        } else if (level == TRIM_MEMORY_COMPLETE) {
            LogUploader.forContext().logMessage("TRIM_MEMORY_COMPLETE 应用即将要被清理")
        }
    }

    private fun initInBackground(){
        // The pool has at least two threads, so the submitted tasks can run in parallel.
        // SpiderMan, MobSDK and the lifecycle callback therefore have no set order among
        // themselves.
        executor.submit(object : Runnable{
            override fun run(){
                SpiderMan.init(this@AppApplication)
            }
        })
        executor.submit(object : Runnable{
            override fun run(){
                initMobSdk()
            }
        })
        executor.submit(EmptyTask)
        executor.submit(object : Runnable{
            override fun run(){
                // The registered callback logs a fixed message from onSaveInstanceState and
                // ignores the activity and the bundle.
                this@AppApplication.setActivityLifecycleCallbacks {
                    onSaveInstanceState { activity, outState ->
                        LogUploader.forContext().logMessage("setActivityLifecycleCallbacks")
                    }
                }
            }
        })

    }

    /**
     * It is submitted like the other tasks, but its run does nothing.
     */
    private object EmptyTask : Runnable {
        override fun run() {}
    }
    private fun initCrashReport() {
        CrashReport.initCrashReport(applicationContext, AppConstants.BUGLY_APP_ID, false)
    }

    private fun registerWeChat() {
        val api: com.tencent.mm.opensdk.openapi.IWXAPI = WXAPIFactory.createWXAPI(this,AppConstants.APP_ID_WECHAT, true)
        api.registerApp(AppConstants.APP_ID_WECHAT)
    }

    fun initXlog(context: Context) {
        val path: String
        val cache_dir: String

        // Both native libraries are loaded before any Xlog call below, with c++_shared loaded
        // first.
        System.loadLibrary("c++_shared")
        System.loadLibrary("marsxlog")
        path = LogUploader.forContext().getLogPath()
        cache_dir = context.filesDir.toString() + "/xlog"

        val config: Xlog.XLogConfig = Xlog.XLogConfig()
        config.pubkey = ""
        config.mode = 1
        config.compressmode = 0
        config.compresslevel = 0
        config.logdir = path
        config.nameprefix = "renberio"
        config.cachedir = cache_dir
        // Only entries at info level and above are written.
        config.level = Xlog.LEVEL_INFO
        config.cachedays = 0

        Xlog.setConsoleLogOpen(false)
        // The appender is opened with the finished config before Log is pointed at an Xlog
        // instance, so later Log calls reach this appender.
        Xlog.appenderOpen(config)

        Log.setLogImp(Xlog())
    }
    private fun initMobSdk() {
        MobSDK.init(this)
        // Registration-id lookup and receiver registration run on the pool thread that called
        // initMobSdk, right after MobSDK.init.
        MobPush.getRegistrationId(PushRegistrationCallback)
        MobPush.addPushReceiver(PushReceiver())
    }


    /**
     * 数据库初始化
     */
    private fun initDatabase() {
        DBManager.init(this)
        mDaoSession = DBManager.daoSession
    }


    private fun initUmeng(){
        UMConfigure.init(
                this,
                UMConfigure.DEVICE_TYPE_PHONE,
                null
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    /**
     * Reading this before initDatabase sets mDaoSession throws
     * UninitializedPropertyAccessException. The same happens in a non-main process, where it is
     * never set.
     */
    val daoSession: DaoSession
        get() = mDaoSession

    private object PushRegistrationCallback : MobPushCallback<String> {
        override fun onCallback(t: String?) {
            logRegistrationId(t)
        }

        private fun logRegistrationId(registrationId: String?) {
            // A null registration id is dropped. A non-null one overwrites the value stored under
            // RegistrationId.
            registrationId?.let {
                AppConfigPrefs.saveString("RegistrationId", registrationId)
            }
        }
    }

    private class PushReceiver : EmptyMobPushReceiver() {
        override fun onCustomMessageReceive(context: Context?, message: MobPushCustomMessage?) {
        }
    }

    private fun getProcessName(context: Context, pid: Int): String? {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningApps = activityManager.runningAppProcesses ?: return null
        for (procInfo in runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName
            }
        }
        return null
    }

    private class KeepAliveListener : KeepAliveCallBack {
        override fun onStart(intent: Intent?, flags: Int, startId: Int) {

        }
        override fun onDestroy() {

        }
    }
    companion object {
        private val PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors()
        /**
         * The size is one less than the core count, clamped to 2..4. For example, 1 core gives 0,
         * raised to 2; 4 cores give 3; 8 cores give 7, lowered to 4.
         */
        private val THREAD_POOL_SIZE = (PROCESSOR_COUNT - 1).coerceAtMost(4).coerceAtLeast(2)
    }
}
