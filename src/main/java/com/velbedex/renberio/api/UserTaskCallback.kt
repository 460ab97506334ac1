/*
 * Merges a list of completed task records into one UserTask flag set. Gson maps the body to
 * TaskCompletedResonse, and each record's task name turns on the matching flag. Success reports
 * true with the filled flags. A parse failure reports false with a new UserTask.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.module.mine.entity.UserTask
import com.velbedex.renberio.module.mine.entity.response.TaskCompletedResonse
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class UserTaskCallback(private val onResult: (Boolean, UserTask) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val s = response.body().toString()
            Logger.d("已完成任务：$s")
            val taskCompletedResonse = Gson().fromJson(s, TaskCompletedResonse::class.java)
            val data = taskCompletedResonse.data
            // Flags that no record names keep whatever default values UserTask gives them.
            val completed = UserTask()
            // Flags are only ever set and never cleared, so repeated task names do no harm and the
            // order of the records does not matter.
            data.forEach {
                // An unknown task name matches the empty else branch and is skipped without
                // failing the parse.
                when (it.data.task) {
                    "CheckIn" -> completed.checkIn = true
                    "AllowLocation" -> completed.permission = true
                    "Like" -> completed.like = true
                    "ShareLink" -> completed.share = true
                    "AssociatePolicy" -> completed.warranty = true
                    "SetVehicle" -> completed.addCar = true
                    else -> {}
                }
            }
            onResult(true, completed)
        } catch (e: Exception) {
            onResult(false, UserTask())
        }
    }

    override fun onError(response: Response<String>) {
        // On onError, false is reported with a fresh UserTask whose flags no entry has set.
        onResult(false, UserTask())
    }
}
