package com.velbedex.renberio.api

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.ToastUtils2

/**
 * Only onSuccess invokes onUnbound; onError shows a toast instead and never calls it.
 */
class UnbindCallback(private val onUnbound: () -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        onUnbound()
    }

    override fun onError(response: Response<String>?) {
        // Uses the application instance, so the toast does not depend on any screen.
        ToastUtils2.showToast(BaseApplication.instance, "解除失败，请重试！")
    }
}
