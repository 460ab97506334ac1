/*
 * Opens the motion.db database for writing and keeps one session built on it, shared across the
 * app.
 */
package com.velbedex.renberio.db

import android.content.Context
import com.velbedex.renberio.greendao.AppDaoMaster
import com.velbedex.renberio.greendao.DaoSession
import com.velbedex.renberio.greendao.DevOpenHelper

object DBManager {
    /**
     * Reading this before init has run makes lateinit throw; only init can assign it.
     */
    lateinit var daoSession: DaoSession
        private set

    fun init(context: Context) {
        //配置数据库
        val devOpenHelper = DevOpenHelper(context, "motion.db")
        val db = devOpenHelper.writableDatabase
        daoSession = AppDaoMaster(db).newSession()
    }
}
