/*
 * Handles a permission report upload. A success only logs the body, while an error records a
 * permissions_report_fail analytics event through MobclickAgent and notifies no caller.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.fenvatro.apk.record.AppContextHolder
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.umeng.analytics.MobclickAgent

class PermissionReportCallback : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        Logger.d("权限统计：" + response.body().toString())
    }

    override fun onError(response: Response<String>?) {
        MobclickAgent.onEvent(AppContextHolder.context, "permissions_report_fail")
    }
}
